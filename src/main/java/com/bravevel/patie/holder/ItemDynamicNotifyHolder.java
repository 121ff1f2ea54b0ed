/*
 * Fills one notification row from one of two item kinds. A LimitUserModel supplies its post's
 * creator, time and mentioned users. Any other model is treated as a PostCommentModel, whose data
 * supplies the acting user, the time and a like, reply or comment message. Both paths end with a
 * PostInfoModel, and the shared tail then sets the gender icon next to the name and the source
 * post's cover, badge and text. The signed-in user's info is read once per holder and is used in
 * the comment message.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.LimitUserModel;
import com.bravevel.patie.model.PostCommentModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemDynamicNotifyHolder extends RecyclerItemViewHelper {
    public static final int LAYOUT_ID = R.layout.dynamic_notify_item_layout;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.user_avatar)
    FrescoImageView userAvatar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.notify_message)
    TextView notifyMessage;
    @BindView(R.id.source_image)
    FrescoImageView sourceImage;
    @BindView(R.id.item_player)
    ImageView itemPlayer;
    @BindView(R.id.source_content)
    TextView sourceContent;
    @BindView(R.id.line)
    View line;


    /**
     * Read from Prefs when the holder is built and not refreshed on later binds. Its nickname
     * fills the comment message when no reply target is set.
     */
    private UserInfoModel userInfoModel;

    public ItemDynamicNotifyHolder(Context context, View itemView) {
        super(context, itemView);
        userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
    }

    @Override
    public void createItemView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        // Set by either branch. The shared gender and media block below runs only when it ends up
        // non-null, for example not when a comment carries no post body.
        PostInfoModel postInfoModel = null;
        if (model instanceof LimitUserModel) {
            LimitUserModel limitUserModel = (LimitUserModel) model;


            // Every view is cleared before returning early, so nothing from the previously bound
            // item stays.
            if (limitUserModel.getData() == null) {
                time.setText("");
                userName.setText("");
                userName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                notifyMessage.setText("");
                userAvatar.setImageResource(R.drawable.head_default_70);
                itemPlayer.setVisibility(View.GONE);
                sourceImage.setImageResource(R.drawable.quan_defaultpic_small);
                sourceContent.setText("");
                return;
            }
            postInfoModel = limitUserModel.getData();
            if (postInfoModel == null) {
                return;
            }
            List<PostInfoModel.LimitUser> limitUser = postInfoModel.getLimit_user();

            // Cleared first because append adds to whatever text the recycled view still shows.
            notifyMessage.setText("");
            // The mention spannable receives both the user list and the same users joined as
            // "@name " text by getLimitUser.
            notifyMessage.append(PatieUtils.buildAtUserSpannable(getContext(), limitUser, getLimitUser(limitUser), notifyMessage, false));
            // The avatar is drawn with a 4dp corner radius, with head_default_70 as its
            // placeholder.
            FrescoImageLoader.displayRoundImage(userAvatar,
                    postInfoModel.getCreator().getProfile_photo(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 4.0F), false, new Point(30, 30));

            userName.setText(postInfoModel.getCreator().getUser_name());
            time.setText(PatieUtils.formatRelativeTime(postInfoModel.getAnnounce_time()));

        } else {
            // Any model that is not a LimitUserModel is cast here, so the list may only hold these
            // two kinds; any other type throws ClassCastException.
            PostCommentModel postCommentModel = (PostCommentModel) model;

            // The commented post's body drives the shared gender and media block below.
            postInfoModel = postCommentModel.getData().getPost_body();
            // Gender arrives as a string, and a null, empty or non-numeric value is not copied.
            // It is copied onto the post creator so the gender icon below
            // reflects the commenting user.
            try {
                // When parsing fails, the creator's own gender from the post body decides the
                // icon.
                postInfoModel.getCreator().setGender(Integer.parseInt(postCommentModel.getData().getGender()));
            } catch (NumberFormatException ignored) {
            }

            FrescoImageLoader.displayRoundImage(userAvatar,
                    postCommentModel.getData().getProfile_photo(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 4.0F), false, new Point(30, 30));

            time.setText(PatieUtils.formatRelativeTime(postCommentModel.getData().getAction_time()));
            userName.setText(postCommentModel.getData().getUser_name());

            // An empty comment content is shown as the fixed like text ("liked this post").
            // Otherwise a reply target decides the prefix.
            if (TextUtils.isEmpty(postCommentModel.getData().getComment_content())) {
                notifyMessage.setText("赞了这个帖子");
            } else {
                // Example: reply user name Ann and content hi give "回复@Ann hi". Without a reply
                // user id, the signed-in user's nickname follows "评论@" instead. Both go through
                // toEmojiSpannable.
                if (!TextUtils.isEmpty(postCommentModel.getData().getReply_user_id())) {
                    String message = "回复@" + postCommentModel.getData().getReply_user_name() + " " + postCommentModel.getData().getComment_content();
                    notifyMessage.setText(PatieUtils.toEmojiSpannable(getContext(), message));
                } else {
                    String message = "评论@" + userInfoModel.getNick_name() + " " + postCommentModel.getData().getComment_content();
                    notifyMessage.setText(PatieUtils.toEmojiSpannable(getContext(), message));
                }
            }
        }

        // One of the two icons is set on every bind, so a recycled row never keeps the previous
        // user's icon.
        if (postInfoModel != null) {
            if (postInfoModel.getCreator().getGender() == 1) {
                //男 显示男性图标
                userName.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_male_26_3x), null);
            } else {
                //其他 显示女性图标
                userName.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_female_26_3x), null);
            }

            // Called with this holder's layout id before the media type and cover are read below.
            PostCardHelper.initPostMedia(postInfoModel, LAYOUT_ID);

            // Media type 2 gets the audio badge and sound placeholder, and 3 gets the play badge
            // and image placeholder. Any other value hides the badge but still shows the cover
            // with the image placeholder. Covers are drawn with corner radius 0.
            if (postInfoModel.getMediaType() == 2) {
                itemPlayer.setVisibility(View.VISIBLE);
                itemPlayer.setImageResource(R.drawable.square_audio_normal);
                FrescoImageLoader.displayRoundImage(sourceImage,
                        postInfoModel.getCover(), R.drawable.quan_defaultpic_sound_small, 0, false, new Point(70, 70));
            } else if (postInfoModel.getMediaType() == 3) {
                itemPlayer.setVisibility(View.VISIBLE);
                itemPlayer.setImageResource(R.drawable.square_play_normal);
                FrescoImageLoader.displayRoundImage(sourceImage,
                        postInfoModel.getCover(), R.drawable.quan_defaultpic_small, 0, false, new Point(70, 70));
            } else {
                itemPlayer.setVisibility(View.GONE);
                FrescoImageLoader.displayRoundImage(sourceImage,
                        postInfoModel.getCover(), R.drawable.quan_defaultpic_small, 0, false, new Point(70, 70));
            }
            // The post text goes through toEmojiSpannable, as the message line does.
            sourceContent.setText(PatieUtils.toEmojiSpannable(context, postInfoModel.getContent()));
        }

    }

    private String getLimitUser(List<PostInfoModel.LimitUser> limitUser) {
        StringBuilder result = new StringBuilder();

        for (PostInfoModel.LimitUser item : limitUser) {
            result.append("@").append(item.getUser_name()).append(" ");
        }

        return result.toString();
    }
}
