/*
 * Draws the rows of a group-member picker: avatar, name and a marker showing whether the member is
 * selected. The signed-in user's id is read once in the constructor and compared with each row's
 * user id to hide that user's marker. The marker image follows each model's selected flag. This
 * adapter never changes that flag, so whatever toggles it must refresh the list for the change to
 * show.
 */
package com.bravevel.patie.view;

import com.bravevel.base.util.DensityUtils;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.GroupMemberModel;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;

import java.util.List;

import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

public class GroupMemberDeleteListAdapter extends ItemListAdapter<GroupMemberModel> {
    private DisplayImageOptions options;
    /**
     * The signed-in user's id as stored when the adapter was built; rows are compared against this
     * copy.
     */
    private String myId;

    public GroupMemberDeleteListAdapter(ListViewController listView, List<GroupMemberModel> list) {
        super(listView, list);
        myId=Prefs.getUser(getActivity()).getUser_id();
        // Avatars get 5 dp rounded corners, the default head image on an empty URI or a failure,
        // memory and disk caching, and 16-bit RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default_70)
                .showImageOnFail(R.drawable.head_default_70)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(getActivity(), 5)))
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public GroupMemberModel getItem(int position) {
        return (GroupMemberModel) super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // New rows are inflated once and keep their child views in a holder; reused rows fetch the
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_group_member_delete, null);
            holder = new ViewHolder();

            holder.list_item_group_member_delete_img_avatar = (ImageView) convertView.findViewById(R.id.list_item_group_member_delete_img_avatar);
            holder.list_item_group_member_delete_txt_name = (TextView) convertView.findViewById(R.id.list_item_group_member_delete_txt_name);
            holder.list_item_group_member_delete_chx = (ImageView) convertView.findViewById(R.id.list_item_group_member_delete_chx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupMemberModel model = getItem(position);

        holder.list_item_group_member_delete_txt_name.setText(model.getName());

        // A blank avatar sets the default image directly, which also clears a picture left on a
        // reused row.
        if (!PatieUtils.isBlank(model.getAvatar())) {
            displayImage(model.getAvatar(), holder.list_item_group_member_delete_img_avatar);
        } else {
            holder.list_item_group_member_delete_img_avatar.setImageResource(R.drawable.head_default_70);
        }
        
        // Rows whose user id equals the signed-in user's id, or is that id's JID ("123@host"),
        // hide the marker, so that user cannot be picked.
        if(model.getUserId().equals(myId) || model.getUserId().startsWith(myId + "@")){
        	 holder.list_item_group_member_delete_chx.setVisibility(View.GONE);
        }else{
        	holder.list_item_group_member_delete_chx.setVisibility(View.VISIBLE);
        }
        // Set even when the marker is hidden, so a reused row never keeps another member's marker
        // state.
        if (model.isSelected()) {
            holder.list_item_group_member_delete_chx.setImageResource(R.drawable.image_pick_selected);
        } else {
            holder.list_item_group_member_delete_chx.setImageResource(R.drawable.image_pick_unselect);
        }
        return convertView;
    }

    /**
     * Loads the avatar asynchronously through the shared ImageLoader; every listener callback is
     * empty, so the load has no side effects.
     */
    private void displayImage(String url, ImageView image) {
        ImageLoader.getInstance().displayImage(url, image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * Caches the three child views of a row so binding does not look them up again.
     */
    private class ViewHolder {
        ImageView list_item_group_member_delete_img_avatar;
        TextView list_item_group_member_delete_txt_name;
        ImageView list_item_group_member_delete_chx;
    }


}
