/*
 * Binds one row of a collection list. The top of the row shows an avatar, a timestamp and the name
 * with a gender icon. The body depends on the model's type: plain text, one image, a voice clip, a
 * file card, or a shared-post preview. onBindViewHolder first resets the parts a recycled row may
 * still show, then reveals and fills the part for this type, reading only the first attachment.
 * Click targets carry their model in the view tag, which the three shared listeners read back, and
 * long presses and sound taps are posted on the application event bus. In for-result mode the type
 * branches attach no click or long-click handlers.
 */
package com.bravevel.patie.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.FileDetailActivity;
import com.bravevel.patie.event.CollectionItem;
import com.bravevel.patie.event.PositionData;
import com.bravevel.patie.model.CollectionFileModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.PhotoItemModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemCollectionHolder extends RecyclerItemViewHelper {

    private static final String TAG = "ItemCollectionHolder";
    public static final int LAYOUT_ID = R.layout.item_collection_layout;

    @BindView(R.id.user_avatar)
    FrescoImageView userAvatar;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.collection_image)
    FrescoImageView collectionImage;

    @BindView(R.id.item_player)
    ImageView itemPlayer;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.item_collection_player_layout)
    FrameLayout itemCollectionPlayerLayout;

    @BindView(R.id.content_image)
    FrescoImageView contentImage;

    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;

    @BindView(R.id.layout_small_card_post_play_animation)
    ImageView layoutSmallCardPostPlayAnimation;

    @BindView(R.id.layout_small_card_post_play_time)
    TextView layoutSmallCardPostPlayTime;

    @BindView(R.id.sound_layout)
    RelativeLayout soundLayout;

    @BindView(R.id.post_layout)
    LinearLayout postLayout;

    @BindView(R.id.image_icon)
    ImageView imageIcon;

    @BindView(R.id.file_name)
    TextView fileName;

    @BindView(R.id.file_description)
    TextView fileDescription;

    @BindView(R.id.file_layout)
    RelativeLayout fileLayout;

    /**
     * Set in createItemView. It supplies the Activity context for navigation and is the row-wide
     * click target whose listener and tag are swapped on each bind.
     */
    private View rootView;

    /**
     * The same size object is passed to every displayRoundImage call in the post-share preview.
     */
    private Point point = new Point(100, 100);

    public ItemCollectionHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View itemView) {
        // Binding must run before onBindViewHolder touches any view field, since those fields stay
        // null until ButterKnife fills them.
        ButterKnife.bind(this, itemView);
        rootView = itemView;
    }

    private View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the Long post id that the post-share branch stores on rootView together with
            // this listener; only that id is filled into the model handed to openPostDetail.
            long postId = (long)v.getTag();
            PostInfoModel postInfoModel = new PostInfoModel();
            postInfoModel.setPost_id(postId);
            // The row's context is cast to Activity, so the list must be hosted by one.
            IntentNavigator.openPostDetail((Activity)rootView.getContext(), postInfoModel, true,null,null);
        }
    };

    private View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CollectionModel collectionModel = (CollectionModel)v.getTag();

            // Posts the model together with this holder's animation ImageView, the same view the
            // voice branch resets to frame 0 on each bind.
            YHApplication.getInstance().getEventBus().post(new CollectionItem(collectionModel, layoutSmallCardPostPlayAnimation));

        }
    };

    private View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the CollectionModel set beside this listener in the file branch. It goes
            // whole into the favoriteModel extra, so CollectionModel must be storable in an
            // Intent.
            CollectionModel collectionModel = (CollectionModel)v.getTag();
            Intent intent = new Intent(context, FileDetailActivity.class);
            intent.putExtra("favoriteModel", collectionModel);
            context.startActivity(intent);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, final int position) {
        // The cast assumes only CollectionModel items are routed to this holder.
        final CollectionModel collectionModel = (CollectionModel) dataModel;

        FrescoImageLoader.displayRoundImageLocal(userAvatar, collectionModel.getLogo_photo(),
                R.drawable.head_default_70, DensityUtils.dipToPx(context, 2.0F), false);

        String timeStr = "";
        try {
            // The date string is parsed as a long. A null, blank or non-numeric value throws, the
            // catch swallows it, and the label is set to "": for example "abc" shows no time
            // rather than the recycled row's old one.
            long timeLong = Long.parseLong(collectionModel.getDate());
            timeStr = PatieUtils.formatDateTimeLabel(timeLong);
        } catch (Exception e) {

        }


        time.setText(timeStr);
        userName.setText(collectionModel.getLogo_name());

        // Null or empty text becomes "", so a recycled row never keeps the previous item's text;
        // the branches below may replace it.
        content.setText(TextUtils.isEmpty(collectionModel.getText()) ? "" : collectionModel.getText());

        // A gender value of 2 puts the female icon at the end of the name; every other value gets
        // the male icon.
        if (collectionModel.getLogo_gender() == 2) {
            userName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getContext().getResources().getDrawable(R.drawable.icon_female_26_3x),
                    null);
        } else {
            userName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getContext().getResources().getDrawable(R.drawable.icon_male_26_3x),
                    null);
        }

        // Clears handlers left from a previous bind and installs a long press that reports this
        // row's position; the type branches then add their own handlers.
        if (!collectionModel.isForResult()) { // 如果不是选择模式
            soundLayout.setOnClickListener(null);
            rootView.setOnClickListener(null);

            soundLayout.setOnLongClickListener(null);
            contentImage.setOnLongClickListener(null);
            contentImage.setOnClickListener(null);

            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // position is captured at bind time, and a new listener is made on every bind,
                    // so the reported index matches the item now shown.
                    YHApplication.getInstance().getEventBus().post(new PositionData(position));

                    return true;
                }
            });
        }


        // A recycled row may come from any type, so every type-specific area returns to its
        // default before the switch. That means text visible, media and file cards hidden, no
        // voice animation, and a two-line cap.
        contentLayout.setVisibility(View.VISIBLE);
        contentImage.setVisibility(View.GONE);
        soundLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);
        layoutSmallCardPostPlayAnimation.setImageDrawable(null);
        content.setMaxLines(2);

        switch (collectionModel.getType()) {
            case 1: { // 文本
                itemCollectionPlayerLayout.setVisibility(View.GONE);

                content.setText(PatieUtils.toEmojiSpannable(context, collectionModel.getText()));
                // Text-only rows lift the two-line cap so the whole text shows.
                content.setMaxLines(1000);
            }
                break;
            case 2: { // 图片

                // Image rows hide the text block and show only the picture.
                contentLayout.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);

                if (collectionModel.getAttachments() != null && !collectionModel.getAttachments().isEmpty()) {

                    // Only the first attachment is displayed; any further ones are ignored.
                    final CollectionFileModel imageModel = collectionModel.getAttachments().get(0);

                    if (imageModel.getTrueUrl() != null && !TextUtils.isEmpty(imageModel.getTrueUrl())) {
                        FrescoImageLoader.displayImage(contentImage, imageModel.getTrueUrl(), R.color.gray,
                            false);

                        if (!collectionModel.isForResult()) {
                            // Opens the gallery at index 0 on a one-item list whose full and
                            // thumbnail URIs are both the true URL.
                            contentImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<PhotoItemModel> list = new ArrayList<>();
                                    PhotoItemModel photoItemModel = new PhotoItemModel();
                                    photoItemModel.setFullImageUri(imageModel.getTrueUrl());
                                    photoItemModel.setThumbnailUri(imageModel.getTrueUrl());
                                    list.add(photoItemModel);
                                    IntentNavigator.openGallery((Activity) rootView.getContext(),
                                        v, 0, list, true);
                                }
                            });

                            contentImage.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    YHApplication.getInstance().getEventBus().post(new PositionData(position));
                                    return true;
                                }
                            });
                        }

                    } else {
                        // Without a usable URL, the bare model is posted on the event bus and the
                        // gray placeholder is shown with no click handlers.
                        YHApplication.getInstance().getEventBus().post(collectionModel);
                        FrescoImageLoader.displayImage(contentImage, "", R.color.gray,
                            false);
                    }

                } else {
                    // No attachments: placeholder only.
                    FrescoImageLoader.displayImage(contentImage, "", R.color.gray,
                        false);
                }
            }
                break;

            case 3: { // 语音

                contentLayout.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                soundLayout.setVisibility(View.VISIBLE);

                // The duration label is cleared first, so a clip without a URL shows none.
                layoutSmallCardPostPlayTime.setText("");
                layoutSmallCardPostPlayAnimation.setImageResource(R.drawable.audio_play_right_animation);

                // The cast relies on audio_play_right_animation being an animation drawable.
                // Stopping it and selecting frame 0 makes a reused row start at rest even if the
                // previous item was animating.
                AnimationDrawable animationDrawable = (AnimationDrawable)layoutSmallCardPostPlayAnimation.getDrawable();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);

                if (collectionModel.getAttachments() != null && !collectionModel.getAttachments().isEmpty()) {

                    CollectionFileModel soundModel = collectionModel.getAttachments().get(0);

                    if (soundModel.getTrueUrl() != null && !TextUtils.isEmpty(soundModel.getTrueUrl())) {
                        // Shows the duration divided by 1000, followed by a seconds mark.
                        layoutSmallCardPostPlayTime.setText(soundModel.getDuration() / 1000 + " ''");

                        if (!collectionModel.isForResult()) {
                            // The tag and the listener are set together, because
                            // soundClickListener reads this tag back.
                            soundLayout.setTag(collectionModel);
                            soundLayout.setOnClickListener(soundClickListener);

                            soundLayout.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    YHApplication.getInstance().getEventBus().post(new PositionData(position));
                                    return true;
                                }
                            });
                        }
                    } else {
                        // A voice attachment without a URL keeps the empty duration and is posted
                        // on the event bus. With no attachments at all, nothing further happens.
                        YHApplication.getInstance().getEventBus().post(collectionModel);
                    }
                }


            }
                break;
            case 4: { // 文件

                fileLayout.setVisibility(View.VISIBLE);

                contentLayout.setVisibility(View.GONE);

                List<CollectionFileModel> fileAttachments = collectionModel.getAttachments();

                // The card reads the first attachment. The icon is picked from the file name, and
                // the description joins the extension and the formatted size with a space.
                if (fileAttachments != null && fileAttachments.size() > 0) {
                    CollectionFileModel collectionFileModel = fileAttachments.get(0);

                    fileName.setText(collectionFileModel.getFile_name());

                    imageIcon.setBackgroundResource(PatieUtils.getFileIconRes(collectionFileModel.getFile_name()));

                    long fileSize = collectionFileModel.getFile_size();
                    fileDescription.setText(PatieUtils.getFileExtension(collectionFileModel.getFile_name()) + " " + PatieUtils.formatFileSize(fileSize));

                } else {
                    // With no attachment, the icon is looked up for an empty name and an
                    // unknown-file label is shown.
                    imageIcon.setBackgroundResource(PatieUtils.getFileIconRes(""));
                    fileName.setText("未知文件");
                    fileDescription.setText("");
                }

                if (!collectionModel.isForResult()) { // 如果不是选择模式
                    // The rootView tag and listener are paired here, as in the post-share case, so
                    // a click always finds the tag type its listener expects.
                    rootView.setTag(collectionModel);
                    rootView.setOnClickListener(fileClickListener);
                }
            }

                break;

            case 5: // 帖子分享
            // Types 5 and 8 share this preview layout.
            case 8: {
                itemCollectionPlayerLayout.setVisibility(View.VISIBLE);

                content.setText(PatieUtils.toEmojiSpannable(context, collectionModel.getText()));

                if (!collectionModel.isForResult()) {
                    // getSource must hold a decimal post id. Long.parseLong throws
                    // NumberFormatException on anything else, and nothing here catches it.
                    rootView.setTag(Long.parseLong(collectionModel.getSource()));
                    rootView.setOnClickListener(postClickListener);
                }

                List<CollectionFileModel> attachments = collectionModel.getAttachments();

                if (attachments != null && attachments.size() > 0) {
                    final CollectionFileModel collectionFileModel = attachments.get(0);
                    // file_type is compared as a string. "1", "2" and "3" choose the placeholder
                    // and whether the play badge shows; any other value leaves collectionImage and
                    // itemPlayer as this holder last set them.
                    switch (collectionFileModel.getFile_type()) {
                        case "1": { // 图片
                            // The bracketed type label stands in for the text only when the post
                            // text is empty.
                            if (TextUtils.isEmpty(collectionModel.getText())) {
                                content.setText("【图片】");
                            }
                            itemPlayer.setVisibility(View.GONE);

                            FrescoImageLoader.displayRoundImage(collectionImage,
                                collectionFileModel.getFile_key(), R.drawable.quan_defaultpic_small, 0, false, point);
                            break;
                        }
                        case "2": { // 音频

                            if (TextUtils.isEmpty(collectionModel.getText())) {
                                content.setText("【音频】");
                            }
                            itemPlayer.setVisibility(View.VISIBLE);
                            itemPlayer.setImageResource(R.drawable.square_audio_normal);

                            FrescoImageLoader.displayRoundImage(collectionImage,
                                collectionFileModel.getFile_key(), R.drawable.quan_defaultpic_sound_small, 0, false, point);
                            break;
                        }

                        case "3": { // 视频
                            if (TextUtils.isEmpty(collectionModel.getText())) {
                                content.setText("【视频】");
                            }
                            itemPlayer.setVisibility(View.VISIBLE);
                            itemPlayer.setImageResource(R.drawable.square_play_normal);

                            FrescoImageLoader.displayRoundImage(collectionImage,
                                collectionFileModel.getFile_key(), R.drawable.quan_defaultpic_small, 0, false, point);
                            break;
                        }
                    }

                } else {
                    // No attachments: the badge is hidden and an empty key loads the small default
                    // picture.
                    itemPlayer.setVisibility(View.GONE);
                    FrescoImageLoader.displayRoundImage(collectionImage,
                        "", R.drawable.quan_defaultpic_small, 0, false, point);
                }
            }
        }
    }
}
