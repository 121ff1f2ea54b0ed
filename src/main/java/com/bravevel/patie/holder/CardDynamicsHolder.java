/*
 * Renders one post in a month-grouped timeline list. createItemView binds the child views once,
 * and onBindViewHolder fills them for each PostInfoModel. The timeline marker and month header
 * appear only on the first row and on rows whose year-month differs from the row above, found by
 * reading the previous item from the adapter's data list. The cover image, avatar, text, media
 * button, gender icon and repost badge are set on every bind. A click on the row opens the post
 * detail with three shared-element views.
 */
package com.bravevel.patie.holder;

import com.bravevel.patie.utils.PatieUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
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
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.widget.SquareFrescoImageView;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class CardDynamicsHolder extends RecyclerItemViewHelper {
    /**
     * Passed to PostCardHelper.setupMediaButton together with the position.
     */
    private static final String tag = "CardDynamics";
    public static final int LAYOUT_ID = R.layout.item_dynamics_layout;
    /**
     * Cover size is 40% of the screen width, with a 16:9 height. For a 1080-pixel-wide screen the
     * width is 432 and the height is 432*9/16 = 243 after integer division.
     */
    private int cardWidth = (int) (DensityUtils.getScreenWidth(YHApplication.getInstance()) * 0.4);
    private int cardHeight = cardWidth * 9 / 16;

    @BindView(R.id.status_icon)
    ImageView statusIcon;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.dynamics_image)
    SquareFrescoImageView dynamicsImage;
    @BindView(R.id.dynamics_content)
    TextView dynamicsContent;
    @BindView(R.id.line_layout)
    LinearLayout lineLayout;
    @BindView(R.id.user_avatar)
    FrescoImageView userAvatar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_time)
    TextView userTime;
    @BindView(R.id.btn_sound_player)
    ImageView btnSoundPlayer;
    @BindView(R.id.card_ring_seekbar_layout)
    RelativeLayout cardRingSeekbarLayout;
    @BindView(R.id.card_ring_attention_img_count)
    TextView cardRingAttentionImgCount;
    @BindView(R.id.repost)
    TextView repost;

    /**
     * The row's root view, kept for the click listener and for the context used to load the cover.
     */
    private View root;

    public CardDynamicsHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        // Fills the @BindView fields from this row's view. It must run before onBindViewHolder,
        // which uses them directly.
        ButterKnife.bind(this, v);
        root = v;
    }


    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        final PostInfoModel postInfoModel = (PostInfoModel) model;
        // The same LayoutParams object is changed in both branches and set back, so a recycled row
        // never keeps the other branch's size or margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusIcon.getLayoutParams();
        // The first row always gets the larger 16dp marker and shows its month, because there is
        // no earlier row to compare with.
        if (position == 0) {
            statusIcon.setImageResource(R.drawable.ke_timepoint_light);
            statusIcon.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);

            layoutParams.width = DensityUtils.dipToPx(context, 16);
            layoutParams.height = DensityUtils.dipToPx(context, 16);
            layoutParams.leftMargin = DensityUtils.dipToPx(context, 15);
            statusIcon.setLayoutParams(layoutParams);
        } else {
            statusIcon.setImageResource(R.drawable.ke_timepoint_3x);
            // Other rows compare formatted year-months. When this post and the previous one fall
            // in the same month, the marker goes INVISIBLE, which keeps the line spacing, and the
            // month text goes GONE, which drops it. The previous item is read from the adapter by
            // position - 1, so position must index that list.
            String thisTime = PatieUtils.formatYearMonth(postInfoModel.getAnnounce_time());
            long preTimeLong = ((PostInfoModel) recyclerBaseAdapter.getDataList().get(position - 1)).getAnnounce_time();
            String preTime = PatieUtils.formatYearMonth(preTimeLong);
            statusIcon.setVisibility(thisTime.equals(preTime) ? View.INVISIBLE : View.VISIBLE);
            time.setVisibility(thisTime.equals(preTime) ? View.GONE : View.VISIBLE);
            layoutParams.width = DensityUtils.dipToPx(context, 12);
            layoutParams.height = DensityUtils.dipToPx(context, 12);
            layoutParams.leftMargin = DensityUtils.dipToPx(context, 17);
            statusIcon.setLayoutParams(layoutParams);
        }
        // The month text is always set, even while it is hidden, so it is correct if visibility
        // changes on a later bind.
        time.setText(PatieUtils.formatYearMonth(postInfoModel.getAnnounce_time()));
        PostCardHelper.loadCoverImageWithRadius(postInfoModel, dynamicsImage, new Point(cardWidth, cardHeight), root.getContext());
        FrescoImageLoader.displayRoundImageLocal(userAvatar, postInfoModel.getCreator().getProfile_photo(), R.drawable.head_default_70, DensityUtils.dipToPx(context, 5), false);
        // Empty or null content hides the text but keeps its space, because INVISIBLE is used
        // rather than GONE.
        dynamicsContent.setVisibility(TextUtils.isEmpty(postInfoModel.getContent()) ? View.INVISIBLE : View.VISIBLE);
        dynamicsContent.setText(PatieUtils.toEmojiSpannable(context, postInfoModel.getContent()));
        userName.setText(postInfoModel.getCreator().getUser_name());
        userTime.setText(PatieUtils.formatRelativeTime(postInfoModel.getAnnounce_time()));

        PostCardHelper.setupMediaButton(context, postInfoModel, cardRingSeekbarLayout, btnSoundPlayer, cardRingAttentionImgCount, tag, position);

        // The listener is replaced on every bind, so a recycled row opens the post it currently
        // shows.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoDetail(postInfoModel);
            }
        });

        // Only gender 1 gets the male icon; every other value, including unknown ones, shows the
        // female icon.
        if (postInfoModel.getCreator().getGender() == 1) {
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_male_26_3x), null);
        } else {
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_female_26_3x), null);
        }

        // A repost id of 0 is taken to mean the post is not a repost, and the badge is hidden.
        if (postInfoModel.getRepost_post_id() == 0) {
            repost.setVisibility(View.GONE);
        } else {
            repost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs the avatar, content and cover views with transition names for shared-element animation
     * into the detail screen. The helper's context is cast to Activity, so it must be one or this
     * throws.
     */
    private void gotoDetail(PostInfoModel postInfoModel) {
        Pair<View, String> pair1 = new Pair<View, String>(userAvatar, "detail:header:image");
        Pair<View, String> pair2 = new Pair<View, String>(dynamicsContent, "detail:header:title");
        Pair<View, String> pair3 = new Pair<View, String>(dynamicsImage, "detail:header:bg");

        IntentNavigator.openPostDetail((Activity) getContext(), postInfoModel, false, pair1, pair2, pair3);
    }
}
