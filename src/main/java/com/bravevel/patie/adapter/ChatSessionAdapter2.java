/*
 * Binds chat sessions to list rows for choosing a chat. Each row shows a name, either one rounded
 * avatar or a group avatar, and a divider. getView recycles rows through a view holder kept in the
 * row's tag, so on each call it sets again every property it touches, in both branches, to clear
 * what the previous session left. Single avatars load asynchronously through the image loader with
 * headOptions. Group avatars go through PatieUtils with the name part of the chat id.
 */
package com.bravevel.patie.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.ChatSessionModel;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.widget.CircleGroupPhotoView;
import com.bravevel.xmpp.util.JID;

import java.util.List;

import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

public class ChatSessionAdapter2 extends ItemListAdapter<ChatSessionModel> {

    /**
     * Caches the row's child views after the first inflate so later binds skip findViewById. Only
     * one of headImage and avatarContainer (which holds groupAvatar) is visible at a time.
     */
    static class ChatSessionViewHolder {
        ImageView headImage;
        TextView nameText;
        /** 头像容器  */
        RelativeLayout avatarContainer;
        /** 群头像 */
        CircleGroupPhotoView groupAvatar;
        View divider;
    }

    /**
     * Options for single avatars: a placeholder drawable for empty or failed URIs, memory and disk
     * caching, and corners rounded by 5 dp converted to pixels for the current screen. They also
     * apply EXIF orientation and use RGB_565 bitmaps, which take two bytes per pixel instead of
     * four.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default_70).
            showImageOnFail(R.drawable.head_default_70).cacheInMemory(true).cacheOnDisk(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(getActivity(), 5)))
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private DisplayImageOptions headOptionsNoCache = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default_70).
            showImageOnFail(R.drawable.head_default_70).cacheInMemory(true).cacheOnDisk(false).resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(getActivity(), 5))).
            considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();


    /**
     * Routes the generic item lookup through getChatSession so both return the same model for a
     * position.
     */
    @Override
    public Object getItem(int position) {

        return getChatSession(position);
    }

    public ChatSessionAdapter2(ListViewController listViewController, List<ChatSessionModel> list) {
        super(listViewController, list);
    }

    /**
     * Casts the item stored by the base adapter, so the list must hold only ChatSessionModel
     * objects.
     */
    public ChatSessionModel getChatSession(int position) {
        return (ChatSessionModel) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatSessionViewHolder holder;
        // A null convertView means there is no row to recycle. A row is then inflated, its
        // children are looked up once and the holder is attached as the tag; otherwise the holder
        // is read back from that tag.
        if (convertView == null) {
            holder = new ChatSessionViewHolder();
            convertView = inflater.inflate(R.layout.list_item_select_chat_session, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.list_item_select_chat_session_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.list_item_select_chat_session_name);
            holder.avatarContainer = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_session_img_avatar_con);
            holder.groupAvatar = (CircleGroupPhotoView) convertView.findViewById(R.id.list_item_chat_session_img_avatar);
            holder.divider = convertView.findViewById(R.id.list_item_select_chat_session_diliver);
            convertView.setTag(holder);
        } else {
            holder = (ChatSessionViewHolder) convertView.getTag();
        }
        ChatSessionModel chatSession = getChatSession(position);

        // The name falls back in order: the nickname if not blank, then a fixed name for chat id
        // "10000", then the raw chat id. For "10000" the fixed name is also written into the
        // model, so later binds of the same session take the first branch.
        if (!PatieUtils.isBlank(chatSession.getNickName())) {
            holder.nameText.setText(chatSession.getNickName());
        } else {
           if (chatSession.getChatid().equals("10000")) {
               chatSession.setNickName("小啪");
                holder.nameText.setText("小啪");
            } else {
                holder.nameText.setText(chatSession.getChatid());
            }
        }

        // Type 1 shows the group avatar container and hides the single avatar. The group photo is
        // looked up by the name part of the chat id as returned by JID.getName.
        if (1 == chatSession.getType()) {
            holder.avatarContainer.setVisibility(View.VISIBLE);
            holder.headImage.setVisibility(View.GONE);
            PatieUtils.loadGroupAvatar(getActivity(), JID.getName(chatSession.getChatid()), holder.groupAvatar);
        } else {
            // With no avatar URL a local drawable is set. The loader's pending task for this
            // ImageView is cancelled first because the row may be recycled: a load started for an
            // earlier session could otherwise finish later and replace the drawable.
            if (PatieUtils.isBlank(chatSession.getAvatar())) {
                ImageLoader.getInstance().cancelDisplayTask(holder.headImage);
                if (chatSession.getChatid().equals("10000")) {
                    holder.headImage.setImageResource(R.drawable.xiaopa_avartor);
                } else {
                    holder.headImage.setImageResource(R.drawable.head_default_70);
                }
                holder.avatarContainer.setVisibility(View.GONE);
                holder.headImage.setVisibility(View.VISIBLE);
            } else {
                holder.avatarContainer.setVisibility(View.GONE);
                holder.headImage.setVisibility(View.VISIBLE);
                loadAvatar(chatSession.getAvatar(), holder.headImage);
            }
        }




        // Divider margins are set on every bind because recycled rows keep the previous values.
        // The last row gets a full-width divider and every other row is inset 10 dp on both sides.
        // The cast requires the divider to sit in a LinearLayout.
        if (position == getCount() - 1) {
            LinearLayout.LayoutParams para =
                    (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            para.setMargins(0, 0, 0, 0);
            holder.divider.setLayoutParams(para);
        } else {
            LinearLayout.LayoutParams para =
                    (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            para.setMargins(DensityUtils.dipToPx(getActivity(), 10), 0, DensityUtils.dipToPx(getActivity(), 10), 0);
            holder.divider.setLayoutParams(para);
        }

        return convertView;
    }

    /**
     * Loads the URL asynchronously with the cached, rounded headOptions; an empty or failing URL
     * ends in the default head drawable.
     */
    private void loadAvatar(String url, ImageView image) {
        ImageLoader.getInstance().displayImage(url, image, headOptions);
    }
}
