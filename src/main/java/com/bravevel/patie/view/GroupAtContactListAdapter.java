/*
 * Draws the rows of an @-mention picker and returns the tapped contact to the calling activity.
 * The list given to the constructor is kept as collection and sorted in place, both at
 * construction and on each updateList. A contact whose id is "all" is taken out before sorting and
 * put back at index 0, so it always heads the list. That row has no avatar. Each row's click
 * handler puts the contact's name and id in a result with code 10111 and closes the activity.
 */
package com.bravevel.patie.view;

import com.bravevel.base.util.DensityUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.utils.AllMembersFirstComparator;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

public class GroupAtContactListAdapter extends ItemListAdapter<ContactModel> {
    /**
     * The same list object the controller fills, so sorting here reorders the controller's data
     * too.
     */
    private List<ContactModel> collection;
    private DisplayImageOptions options;

    private AllMembersFirstComparator contactSort = new AllMembersFirstComparator();


    public GroupAtContactListAdapter(ListViewController listView, List<ContactModel> model) {
        super(listView, model);

        collection = model;
        // Avatars get 5 dp rounded corners and fall back to the default head image for empty or
        // failing URIs; RGB_565 uses two bytes per pixel instead of four, and results are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default_70)
                .showImageOnFail(R.drawable.head_default_70)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(getActivity(), 5)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Sorted right away, so rows are in order even if updateList is never called.
        sort();
    }

    @Override
    public ContactModel getItem(int position) {
        return (ContactModel) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactModel model = getItem(position);
        getItemViewType(position);
        ViewHolder viewHolder;
        // Row views are reused by the list; the holder keeps the child views so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_group_at_contact, null);
            viewHolder.list_item_group_at_contact_line = convertView.findViewById(R.id.list_item_group_at_contact_line);
            viewHolder.list_item_group_at_contact_name = (TextView) convertView.findViewById(R.id.list_item_group_at_contact_name);
            viewHolder.list_item_group_at_contact_click_area = (LinearLayout) convertView.findViewById(R.id.list_item_group_at_contact_click_area);
            viewHolder.list_item_group_at_contact_head = (ImageView) convertView.findViewById(R.id.list_item_group_at_contact_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because a reused row may carry any earlier state.
        viewHolder.list_item_group_at_contact_line.setVisibility(View.VISIBLE);
        viewHolder.list_item_group_at_contact_name.setText(model.getContactName());
        // The "all" entry is a group-wide mention, not a person, so its avatar is hidden; other
        // rows must set it visible again, since the row may have shown "all" before.
        if ("all".equals(model.getContactId())) {
            viewHolder.list_item_group_at_contact_head.setVisibility(View.GONE);
        } else {
            viewHolder.list_item_group_at_contact_head.setVisibility(View.VISIBLE);
            //设置图片
            displayImage(model.getProfilephoto(), viewHolder.list_item_group_at_contact_head);
        }
        // A new listener is set on each bind so that a reused row returns the contact it now
        // shows, not an earlier one.
        viewHolder.list_item_group_at_contact_click_area.setOnClickListener(new OnContactClickListener(model));
        return convertView;

    }

    class ViewHolder {
        View list_item_group_at_contact_line;
        TextView list_item_group_at_contact_name;
        ImageView list_item_group_at_contact_head;
        LinearLayout list_item_group_at_contact_click_area;
    }

    public class OnContactClickListener implements View.OnClickListener {
        private ContactModel model;

        public OnContactClickListener(ContactModel contactModel) {
            this.model = contactModel;
        }

        @Override
        public void onClick(View v) {
            Intent backIntent = new Intent();
            backIntent.putExtra("contactName", model.getContactName());
            backIntent.putExtra("contactId", model.getContactId());
            // The result carries the picked contact under "contactName" and "contactId"; for the
            // "all" row the id is the string "all".
            getActivity().setResult(10111, backIntent);
            getActivity().finish();
        }
    }


    /**
     * Loads the avatar asynchronously; of the listener callbacks, only onLoadingComplete does
     * anything, and all it does is log the time.
     */
    private void displayImage(String imageurl, ImageView img) {
        ImageLoader.getInstance().displayImage(imageurl, img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d("onLoadingComplete", "" + Calendar.getInstance().getTimeInMillis());
            }
        });
    }


    /**
     * Call after changing the shared list, so the "all" entry returns to the top before the rows
     * are redrawn.
     */
    public void updateList() {
        sort();
        this.notifyDataSetChanged();
    }

    // Sorts the contacts and keeps the "all" entry at the top.
    private void sort() {
        // Stays null unless an "all" entry is found; the loop stops at the first one, so only one
        // such entry is moved.
        ContactModel conModel = null;
        for (int j = 0; j < collection.size(); j++) {
            conModel = collection.get(j);
            if ("all".equals(conModel.getContactId())) {
                collection.remove(conModel);
                break;
            } else {
                conModel = null;
            }
        }

        for (int i = 0; i < collection.size(); i++) {
            Collections.sort(collection, contactSort);
        }
        if (conModel != null) {
            // Put back after sorting, so the comparator's order never moves it. With entries [B,
            // all, A], the result is [all, A, B] if the comparator orders A before B.
            collection.add(0, conModel);
        }
    }

}
