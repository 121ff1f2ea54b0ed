/*
 * Renders a followed user's post as a card with a cover image, a media button, text with emoji,
 * the author's avatar and name with a gender icon, the relative announce time and a repost marker.
 * onBindViewHolder casts the model to PostInfoModel and fills each view through PatieUtils and
 * PostCardHelper. It also wires two taps: the avatar opens the author's guest page, and the card
 * area opens the post detail with the avatar and cover paired to transition names. The cover size
 * is fixed once in the constructor.
 */
package com.bravevel.patie.holder;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.NoDoubleClickListener;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class CardRingAttention extends RecyclerItemViewHelper {
    /**
     * Passed to PostCardHelper.setupMediaButton together with the position.
     */
    public static final String TAG = "CardRingAttention";
    public static final int LAYOUT_ID = R.layout.card_ring_attention;

    @BindView(R.id.card_ring_attention_bg)
    FrescoImageView cardRingAttentionBg;
    @BindView(R.id.card_ring_attention_content)
    TextView cardRingAttentionContent;
    @BindView(R.id.card_ring_attention_person_img)
    FrescoImageView cardRingAttentionPersonImg;
    @BindView(R.id.card_ring_attention_name)
    TextView cardRingAttentionName;
    @BindView(R.id.card_ring_attention_date)
    TextView cardRingAttentionDate;
    @BindView(R.id.card_ring_attention_layout)
    FrameLayout cardRingAttentionLayout;
    @BindView(R.id.card_ring_attention_seekbar_btn)
    ImageView cardRingAttentionSeekbarBtn;
    @BindView(R.id.card_ring_seekbar_layout)
    RelativeLayout cardRingSeekbarLayout;
    @BindView(R.id.card_ring_attention_img_count)
    TextView cardRingAttentionImgCount;
    @BindView(R.id.card_ring_attention_repost)
    TextView cardRingAttentionRepost;

    /**
     * Cover decode size, full screen width by 160dp, computed once per holder.
     */
    private int cardWidth;
    private int cardHeight;

    public CardRingAttention(Context context, View v) {
        super(context, v);
        cardWidth = DensityUtils.getScreenWidth(context);
        cardHeight = DensityUtils.dipToPx(context, 160);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataInfo, int position) {
        // Any other model class fails this cast with ClassCastException.
        PostInfoModel postInfoModel = (PostInfoModel) dataInfo;
        //person img
        resolvePersonImg(postInfoModel);
        //card bg img
        PostCardHelper.loadCoverImageWithRadius(postInfoModel, cardRingAttentionBg, new Point(cardWidth, cardHeight),
                context);
        PostCardHelper.setupMediaButton(context, postInfoModel, cardRingSeekbarLayout,
                cardRingAttentionSeekbarBtn, cardRingAttentionImgCount, TAG, position);

        PatieUtils.setTextWithEmoji(context, postInfoModel.getContent(), cardRingAttentionContent);
        cardRingAttentionName.setText(postInfoModel.getCreator().getUser_name());
        cardRingAttentionDate.setText(PatieUtils.formatRelativeTime(postInfoModel.getAnnounce_time()));

        // 判断数据是什么状态
        cardRingAttentionRepost.setVisibility(postInfoModel.getReposted() == 1 ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so the captured model and position belong to the
        // current item.
        cardRingAttentionLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                gotoDetail(postInfoModel, position);
            }
        });

        Drawable drawableLeft;
        // Gender up to 1 gives the male icon and above 1 the female one; the bounds are set
        // because setCompoundDrawables uses them as the drawn size.
        if (postInfoModel.getCreator().getGender() <= 1) {
            drawableLeft = context.getResources().getDrawable(R.drawable.icon_male_16);
        } else {
            drawableLeft = context.getResources().getDrawable(R.drawable.icon_female_16);
        }
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        cardRingAttentionName.setCompoundDrawables(null, null, drawableLeft, null);
    }

    @Override
    public AnimatorSet getAnimator(View itemView) {
        // Only delegates to the base animator; this card defines no entrance animation of its own.
        return super.getAnimator(itemView);
    }

    private void resolvePersonImg(final PostInfoModel postInfoModel) {
        int size = DensityUtils.dipToPx(context, 36);
        // With a photo URL the avatar gets 4dp corners. Without one, an empty URL and radius 0 are
        // passed with the same head_default_70 placeholder and 36dp size.
        if (!TextUtils.isEmpty(postInfoModel.getCreator().getProfile_photo())) {
            FrescoImageLoader.displayRoundImage(cardRingAttentionPersonImg, postInfoModel.getCreator()
                            .getProfile_photo(), R.drawable.head_default_70, DensityUtils.dipToPx(context, 4),
                    false, new Point(size, size));
        } else {
            FrescoImageLoader.displayRoundImage(cardRingAttentionPersonImg, "", R.drawable.head_default_70,
                    0, false, new Point(size, size));
        }
        // A plain OnClickListener, unlike the NoDoubleClickListener on the card area. The
        // creator's id is read at tap time from the model captured at bind.
        cardRingAttentionPersonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentNavigator.openGuestMain(v.getContext(), postInfoModel.getCreator().getUser_id());
            }
        });
    }

    private void gotoDetail(PostInfoModel postInfoModel, int position) {
        // Pairs the avatar and the cover with transition names, handed to openPostDetail along
        // with the position, -1 and false.
        Pair<View, String> imagePair = new Pair<View, String>(cardRingAttentionPersonImg, "detail:header:image");
        Pair<View, String> imagePair3 = new Pair<View, String>(cardRingAttentionBg, "detail:header:bg");

        // getContext() is cast to Activity, so this holder must be created with an Activity
        // context or the tap throws ClassCastException.
        IntentNavigator.openPostDetail((Activity) getContext(), postInfoModel, position, -1, false, new Pair[]{imagePair,
                imagePair3});
    }
}
