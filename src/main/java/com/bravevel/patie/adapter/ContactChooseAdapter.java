/*
 * Expandable list of phone contacts to pick from, grouped by the keys of SortContactPhotoList's
 * hash list and ordered with SpecialFirstComparator. The constructor and refresh rebuild that
 * grouping from the contact list, which is held by reference, so callers change the list and then
 * call refresh. Every group and child lookup goes through the rebuilt hash list. Each child row
 * shows an avatar, the name, a gender icon and a checkbox that mirrors isSelected. Every
 * notifyDataSetChanged also posts an event on the application event bus.
 */
package com.bravevel.patie.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.PhoneContactModel;
import com.bravevel.patie.utils.SpecialFirstComparator;
import com.bravevel.patie.view.SortContactPhotoList;

import java.util.List;
import java.util.ListIterator;

import lib.lhh.fiv.library.FrescoImageView;

public class ContactChooseAdapter extends BaseExpandableListAdapter {

    private List<PhoneContactModel> contacts;

    private SpecialFirstComparator comparator = new SpecialFirstComparator();

    private SortContactPhotoList sortList = null;

    public ContactChooseAdapter(List<PhoneContactModel> collection) {
        this.contacts = collection;
        buildSortedList();
    }

    /**
     * Replaces sortList with a new instance each time, so a SortContactPhotoList taken from
     * getSortList before a refresh no longer reflects the adapter.
     */
    private void buildSortedList() {
        sortList = new SortContactPhotoList();

        ListIterator<PhoneContactModel> it = contacts.listIterator();
        while (it.hasNext()) {
            PhoneContactModel thing = it.next();
            sortList.getHashList().addItem(thing);
        }

        // Keys are sorted only after all contacts are added, which fixes the group order used by
        // every position-based method below.
        sortList.getHashList().sortKeys(comparator);
    }

    @Override
    public int getGroupCount() {
        return sortList.getHashList().size();
    }

    @Override
    public int getChildrenCount(int i) {
        return sortList.getHashList().getGroup(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return sortList.getHashList().getGroup(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return sortList.getHashList().getItem(i, i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean exampleExpanded, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_sort, parent, false);
            // A clickable header absorbs taps instead of passing them to the list as group clicks.
            convertView.setClickable(true);
        }

        TextView firstCharTxt = (TextView) convertView.findViewById(R.id.name);
        // The header text comes from the group's first contact, so each group must hold at least
        // one contact.
        firstCharTxt.setText(sortList.getFirstChar(sortList.getHashList().getItem(groupPosition, 0)));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean exampleExpanded, View convertView, ViewGroup parent) {

        View itemView = null;
        ViewHolder holder;

        if (null == convertView) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_choose, parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }

        PhoneContactModel contact = sortList.getHashList().getItem(groupPosition, childPosition);
        holder.bind(contact);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.line.getLayoutParams();
        // The last contact in a group gets a full-width divider, and the others are indented 10dp.
        // Both branches assign the margin because recycled rows keep the previous value.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = DensityUtils.dipToPx(YHApplication.getInstance(), 10.0F);
        }
        holder.line.setLayoutParams(layoutParams);

        return itemView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    static class ViewHolder {
        @BindView(R.id.user_avatar)
        FrescoImageView userAvatar;
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.item_checker)
        CheckBox itemChecker;
        @BindView(R.id.line)
        View line;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
            // The checkbox is made non-clickable and non-focusable so it only displays the
            // selection, and taps reach the list row.
            itemChecker.setClickable(false);
            itemChecker.setFocusable(false);
        }

        public void bind(PhoneContactModel contact) {
            itemChecker.setChecked(contact.isSelected());
            FrescoImageLoader.displayRoundImage(userAvatar, contact.getProfilePhoto(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), false, new Point(70, 70));
            userName.setText(contact.getName());
            // Gender 2 gets the female icon; any other value gets the male icon.
            if (contact.getGender() == 2) {
                userName.setCompoundDrawablesWithIntrinsicBounds(null, null, YHApplication.getInstance().getResources().getDrawable(R.drawable.icon_female_16), null);
            } else {
                userName.setCompoundDrawablesWithIntrinsicBounds(null, null, YHApplication.getInstance().getResources().getDrawable(R.drawable.icon_male_16), null);
            }
        }
    }

    public SortContactPhotoList getSortList() {
        return sortList;
    }

    public void refresh() {
        buildSortedList();
        notifyDataSetChanged();
    }

    /**
     * After every change notification, including the one from refresh, this posts a new, empty
     * PhoneContactModel on the event bus so subscribers hear about each update.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        YHApplication.getInstance().getEventBus().post(new PhoneContactModel());
    }
}
