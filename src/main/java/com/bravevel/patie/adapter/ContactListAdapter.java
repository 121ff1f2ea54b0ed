/*
 * Feeds an expandable list of contacts grouped under sort headers. Every group and child position
 * is resolved through the SortContactList's hash list, not through the contact list given to the
 * constructor. Group headers show the first-character key of each group's first contact. Child
 * rows show a display name, an unread-count badge and an avatar. setSortList swaps in a new
 * grouping, and refresh then calls notifyDataSetChanged so the list redraws from it.
 */
package com.bravevel.patie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.view.SortContactList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactListAdapter extends BaseExpandableListAdapter {

  private Context context;
  private List<ContactModel> contacts;
  private LayoutInflater inflater;
  private SortContactList sortList = null;
  /**
   * The same default head drawable is used for an empty URI, while loading and on failure, so a
   * row shows an avatar before or without a finished download.
   */
  private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default_70)
      .showImageOnLoading(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70).build();

  public ContactListAdapter(Context context, List<ContactModel> contactList) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.contacts = contactList;
    // Starts with its own SortContactList so the count and lookup methods have a list to query
    // before setSortList is first called.
    this.sortList = new SortContactList();
  }

  public void setSortList(SortContactList assort) {
    this.sortList = assort;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return sortList.getHashList().getItem(groupPosition, childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Child ids are child positions, so the same id repeats across groups.
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup arg4) {
    ContactViewHolder viewHolder = null;
    if (convertView == null) {
      viewHolder = new ContactViewHolder();
      convertView = inflater.inflate(R.layout.list_item_contact, null);
      viewHolder.clickArea = (LinearLayout) convertView.findViewById(R.id.contract_list_click_area);
      viewHolder.divider = convertView.findViewById(R.id.line);
      viewHolder.avatar = (ImageView) convertView.findViewById(R.id.head);
      viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
      viewHolder.countButton = (TextView) convertView.findViewById(R.id.contract_list_count_btn);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ContactViewHolder) convertView.getTag();
    }

    ContactModel contactUser = sortList.getHashList().getItem(groupPosition, childPosition);
    String userId = contactUser.getContactId();
    String nickname = contactUser.getContactName();
    String remarkname = contactUser.getRemarkname();
    // Name precedence: a non-blank remark name wins, then a non-blank nickname, and when both are
    // blank a fixed placeholder text is shown.
    if (PatieUtils.isBlank(remarkname)) {
      if (PatieUtils.isBlank(nickname)) {
        viewHolder.nameText.setText("未命名");
      } else {
        viewHolder.nameText.setText(nickname);
      }
    } else {
      viewHolder.nameText.setText(remarkname);
    }
    // Hides the divider under the last child of each group and shows it on the others, which
    // resets recycled rows.
    if (childPosition == getChildrenCount(groupPosition) - 1) {
      viewHolder.divider.setVisibility(View.GONE);
    } else {
      viewHolder.divider.setVisibility(View.VISIBLE);
    }
    // The badge is hidden only for a count of exactly zero. Any other value, including a negative
    // one, is shown as its number, for example 3 shows "3".
    if (contactUser.getNotifyCount() == 0) {
      viewHolder.countButton.setVisibility(View.GONE);
    } else {
      viewHolder.countButton.setVisibility(View.VISIBLE);
      viewHolder.countButton.setText(String.valueOf(contactUser.getNotifyCount()));
    }
    // Every row shows its own profile photo, or the default avatar when it has none; reserved ids
    // then get the default avatar. A switch on a String throws NullPointerException if
    // getContactId returns null.
    ImageLoader.getInstance().displayImage(contactUser.getProfilephoto(), viewHolder.avatar, avatarOptions);
    switch (userId) {
      case "YUN_CONTACT_ADD_PHONE_CONTACT" : {
        viewHolder.avatar.setImageResource(R.drawable.head_default_70);
        break;
      }
      case "YUN_CONTACT_SWEEP" : {
        viewHolder.avatar.setImageResource(R.drawable.head_default_70);
        break;
      }
      case "YUN_CONTACT_NEW_FRIEND" : {
        viewHolder.avatar.setImageResource(R.drawable.head_default_70);
        break;
      }
      case "YUN_CONTACT_MY_GROUP" : {
        viewHolder.avatar.setImageResource(R.drawable.head_default_70);
        break;
      }
      // For this id the default is set only when the profile photo is blank. Otherwise the photo
      // loaded above stays.
      case "10000": {
        if(PatieUtils.isBlank(contactUser.getProfilephoto())){
          viewHolder.avatar.setImageResource(R.drawable.head_default_70);
        }
        break;
      }
      case "YUN_CONTACT_MY_TEAM" : {
        viewHolder.avatar.setImageResource(R.drawable.head_default_70);
        break;
      }
    }
    return convertView;
  }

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

  public ContactModel getContact(int groupPosition, int childPosition) {
    return sortList.getHashList().getItem(groupPosition, childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean arg1, View convertView, ViewGroup arg3) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.list_item_contact_sort, null);
      // A clickable header view takes the tap itself, so tapping a header does not expand or
      // collapse its group.
      convertView.setClickable(true);
    }
    TextView nameText = (TextView) convertView.findViewById(R.id.name);
    // The header is built from the group's first contact, so every group must hold at least one
    // contact or this lookup fails.
    String prefix = sortList.getFirstChar(sortList.getHashList().getItem(groupPosition, 0));
    // The search group has no header; the star group gets a label
    if ("\ud83d\udd0d".equals(prefix)) {
      nameText.setVisibility(View.GONE);
    } else {
      nameText.setVisibility(View.VISIBLE);
      if ("\u2605".equals(prefix)) {
        prefix += " 星标好友";
      }
      nameText.setText(prefix);
    }
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int arg0, int arg1) {
    return true;
  }

  public SortContactList getSortList() {
    return sortList;
  }

  /**
   * Only redraws and does not rebuild the grouping, so data changes must come through setSortList
   * or through the SortContactList itself.
   */
  public void refresh() {
    notifyDataSetChanged();
  }

  /**
   * One instance per inflated child row, kept in the row's tag and refilled on each bind.
   */
  class ContactViewHolder {
    public LinearLayout clickArea;

    public View divider;

    public ImageView avatar;

    public TextView nameText;

    private TextView countButton;
  }
}
