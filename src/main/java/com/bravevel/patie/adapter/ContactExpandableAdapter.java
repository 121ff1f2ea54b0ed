/*
 * Shows contacts as an expandable list grouped by first character, with a checkbox on each contact
 * for picking members. buildList feeds every contact into a SortContactList, sorts the group keys
 * with SpecialFirstComparator, then sorts each group's contacts with ContactPinyinComparator. The
 * constructor and refresh both rebuild it, so changes to the passed list appear only after
 * refresh. Selection state lives on each ContactModel. Every toggle, and every bind of a contact
 * flagged as added and selected, posts that contact to the supplied Handler.
 */
package com.bravevel.patie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.base.model.UserModel;
import com.bravevel.patie.R;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.view.SortContactList;
import com.bravevel.patie.utils.ContactPinyinComparator;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.SpecialFirstComparator;

import java.util.Collections;
import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

    //上下文
    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so buildList reads whatever the caller's list holds at the
     * time of a refresh.
     */
    private List<ContactModel> contacts;

    private Handler handler;

    /**
     * Replaced by a new instance on each buildList call; null only before the constructor's first
     * build.
     */
    private SortContactList sortList = null;

    UserModel currentUser;

    private SpecialFirstComparator grouper = new SpecialFirstComparator();

    private ContactPinyinComparator comparator = new ContactPinyinComparator();

    public ContactExpandableAdapter(Context context, List<ContactModel> data, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);			//LayoutInflater.from指定写法
        this.contacts = data;
        this.handler = handler;
        currentUser = Prefs.getUser(context);
        buildList();
    }

    /**
     * A new SortContactList is created each time so a refresh does not add contacts twice. Keys
     * are sorted before the per-group sorts, and both run before the adapter is read, because
     * group and child positions are plain indexes into this structure.
     */
    private void buildList() {
        sortList = new SortContactList();
        for (ContactModel kv : contacts) {
            sortList.getHashList().addItem(kv);
        }

        sortList.getHashList().sortKeys(grouper);

        for(int i =0;i<sortList.getHashList().size();i++){
            Collections.sort(sortList.getHashList().getGroup(i), comparator);
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return sortList.getHashList().getItem(groupPosition, childPosition);
    }

    /**
     * Ids are positions within the group, so they hold only until the list is rebuilt.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ContactChildHolder holder;
        // When convertView is given, the holder stored in its tag is reused; the child views are
        // looked up only on first inflate.
        if (convertView == null) {
            holder = new ContactChildHolder();
            convertView = inflater.inflate(R.layout.list_item_creat_contact_group, null);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.creat_group_contract_list_click_area);
            holder.divider = convertView.findViewById(R.id.creat_group_line);
            holder.headImage = (ImageView) convertView.findViewById(R.id.creat_group_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.creat_group_name);

            holder.checkBox = (ImageView) convertView.findViewById(R.id.creat_group_imageView_checkBox_selecte);
            //将ViewHolder存储在View中（即将控件的引用添加到View中）
            convertView.setTag(holder);
        } else {
            //重获取ViewHolder
            holder = (ContactChildHolder) convertView.getTag();
        }

        ContactModel on =  sortList.getHashList().getItem(groupPosition, childPosition);
        final ContactModel contact = on;
        String contactId = contact.getContactId();
        holder.nameText.setText(contact.getFormatShowName());
        //判断是不是最后一个  去掉最后一条线
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Re-enabled on every bind because a recycled row may have been disabled by an
        // added-and-selected contact shown in it before.
        holder.clickArea.setEnabled(true);
        //显示与选中
        if (contact.isAddAndSelected()) {
            // A contact flagged as added and selected gets the fixed icon, cannot be clicked, is
            // forced to selected and is posted to the handler each time its row is bound.
            holder.checkBox.setImageResource(R.drawable.image_pick_myself);
            holder.clickArea.setEnabled(false);
            contact.setContactSelected(true);
            Message message = new Message();
            message.obj = contact;
            // An uptime of 0 lies in the past, so the message is handled as soon as the handler's
            // looper reaches it, ahead of messages queued with later times.
            handler.sendMessageAtTime(message, 0);
        }
        // The block above sets the selected flag, so an added-and-selected contact always lands in
        // the inner else: fixed icon, disabled row and grey text (204). A plainly selected contact
        // gets the selected icon and dark text (68). An unselected contact gets the empty icon and
        // the same dark text. Color is set in every branch because rows are recycled.
        if (contact.isContactSelected()) {
            if (!contact.isAddAndSelected()) {
                holder.checkBox.setImageResource(R.drawable.image_pick_selected);
                holder.nameText.setTextColor(Color.rgb(68, 68, 68));
            } else {
                holder.checkBox.setImageResource(R.drawable.image_pick_myself);
                holder.clickArea.setEnabled(false);
                holder.nameText.setTextColor(Color.rgb(204, 204, 204));
            }
        } else {
            holder.checkBox.setImageResource(R.drawable.image_pick_unselect);
            holder.nameText.setTextColor(Color.rgb(68, 68, 68));
        }

        // The fixed entry ids and "10000" skip avatar loading; every other contact passes its
        // profile photo to loadAvatar.
        switch (contactId) {
            case "YUN_CONTACT_ADD_PHONE_CONTACT":
                break;
            case "YUN_CONTACT_SWEEP":
                break;
            case "YUN_CONTACT_NEW_FRIEND":
                break;
            case "YUN_CONTACT_MY_GROUP":
                break;
            case "YUN_CONTACT_MY_TEAM":
                break;
            case "10000":
                break;
            default:
                loadAvatar(contact.getProfilephoto(), holder.headImage);
                break;
        }

        // Chains the tags clickArea to checkBox to contact, so the shared listener finds both the
        // model and the icon to change without knowing the row's position.
        holder.checkBox.setTag(contact);
        holder.clickArea.setTag(holder.checkBox);
        holder.clickArea.setOnClickListener(checkClickListener);
        return convertView;
    }


    /**
     * Shared by all rows. It flips the contact's selected flag and its icon directly, without
     * notifyDataSetChanged, then posts the contact to the handler. The name color is not touched
     * here and only changes on the next bind.
     */
    View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView checkBox = (ImageView) v.getTag();
            ContactModel contact = (ContactModel) checkBox.getTag();
            if (contact.isContactSelected()) {
                checkBox.setImageResource(R.drawable.image_pick_unselect);
                contact.setContactSelected(false);
            } else {
                checkBox.setImageResource(R.drawable.image_pick_selected);
                contact.setContactSelected(true);
            }
            Message message = new Message();
            message.obj = contact;
            handler.sendMessageAtTime(message, 0);
        }
    };

    /**
     * Both child count and group count read the current SortContactList, so they change only after
     * buildList.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return sortList.getHashList().getGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sortList.getHashList().getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sortList.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_contact_sort, null);
            // Marking the header clickable lets it take taps itself, so the list does not treat
            // them as group clicks.
            convertView.setClickable(true);
        }

        // The title is the first character of the group's first contact, so each group must hold
        // at least one contact. Visibility is set in both branches below because headers are
        // recycled.
        String title = sortList.getFirstChar(sortList.getHashList().getItem(groupPosition, 0));
        TextView name = (TextView) convertView.findViewById(R.id.name);
        //放大镜图标的分组不显示标题
        if("\uD83D\uDD0D".equals(title)){
            name.setVisibility(View.GONE);
        }else {
            name.setVisibility(View.VISIBLE);
            name.setText(sortList.getFirstChar(sortList.getHashList().getItem(groupPosition, 0)));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ContactChildHolder {
        public LinearLayout clickArea;
        public ImageView headImage;
        public TextView nameText;
        public View divider;
        public ImageView checkBox;
    }

    private void loadAvatar(String imageurl, ImageView img) {
    }

    /**
     * Returns the instance current at call time. refresh replaces it, so a reference kept from
     * earlier goes stale.
     */
    public SortContactList getSortList() {
        return sortList;
    }

    /**
     * Rebuilds the groups from the contacts list before notifying, so the list reads the new
     * structure when it redraws.
     */
    public void refresh() {
        buildList();
        notifyDataSetChanged();
    }
}
