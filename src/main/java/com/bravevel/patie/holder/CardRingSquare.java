/*
 * Binds one post record into a square card whose width is half the screen width, fixed once in the
 * constructor. createItemView attaches the views. Each onBindViewHolder then fills the cover
 * image, media button, text, author, counts, badges and click handlers for the bound post.
 * PostCardHelper first sizes the cover view and returns the height, and that height is then used
 * as the decode size, so sizing must come before loading. A tap on the card opens post detail with
 * the avatar and cover as shared-element views, and a tap on the avatar opens the author's page.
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

public class CardRingSquare extends RecyclerItemViewHelper {
    public static final int LAYOUT_ID = R.layout.card_ring_square;
    /**
     * Passed to setupMediaButton to identify this card type.
     */
    public static final String TAG = "CardRingSquare";

    @BindView(R.id.card_ring_square_img)
    FrescoImageView cardRingSquareImg;
    @BindView(R.id.card_ring_square_text)
    TextView cardRingSquareText;
    @BindView(R.id.card_ring_square_like_tv)
    TextView cardRingSquareLikeTv;
    @BindView(R.id.card_ring_square_comment_tv)
    TextView cardRingSquareCommentTv;
    @BindView(R.id.card_ring_square_share_tv)
    TextView cardRingSquareShareTv;
    @BindView(R.id.card_ring_square_person_img)
    FrescoImageView cardRingSquarePersonImg;
    @BindView(R.id.card_ring_square_name)
    TextView cardRingSquareName;
    @BindView(R.id.card_ring_square_time)
    TextView cardRingSquareTime;

    @BindView(R.id.card_ring_square_seekbar_btn)
    ImageView cardRingSquareSeekbarBtn;
    @BindView(R.id.card_ring_square_seekbar_layout)
    RelativeLayout cardRingSquareSeekbarLayout;
    @BindView(R.id.card_ring_square_img_count)
    TextView cardRingSquareImgCount;
    @BindView(R.id.card_ring_square_top)
    TextView cardRingSquareTop;
    @BindView(R.id.card_ring_square_repost)
    TextView cardRingSquareRepost;

    /**
     * cardWidth is set once per holder, while cardHeight is recomputed on every bind and only
     * holds for the post currently shown.
     */
    private int cardWidth;
    private int cardHeight;

    /**
     * Item root, kept so each bind can replace its click listener.
     */
    private View view;

    public CardRingSquare(Context context, View itemView) {
        super(context, itemView);
        // Integer division, so a 1081 px wide screen gives a width of 540.
        cardWidth = DensityUtils.getScreenWidth(context) / 2;
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
        view = itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, final int position) {
        final PostInfoModel postInfoModel = (PostInfoModel) data;
        // Must run before loadCoverImage below, which uses the returned height as its target size.
        cardHeight = PostCardHelper.adjustSquareImageHeight(cardRingSquareImg, postInfoModel, cardWidth);
        resolvePersonImg(postInfoModel);

        //加载图片
        PostCardHelper.loadCoverImage(postInfoModel, cardRingSquareImg, new Point(cardWidth, cardHeight));

        //多媒体按钮设置
        PostCardHelper.setupMediaButton(context, postInfoModel, cardRingSquareSeekbarLayout, cardRingSquareSeekbarBtn,
                cardRingSquareImgCount, TAG, position);

        //内容文字设置
        PatieUtils.setTextWithEmoji(context, postInfoModel.getContent(), cardRingSquareText);

        //人、时间、分享等信息
        cardRingSquareName.setText(postInfoModel.getCreator().getUser_name());
        cardRingSquareTime.setText(PatieUtils
                .formatRelativeTime(postInfoModel.getAnnounce_time()));
        // Appending "" turns the count into a String, because passing an int to setText would be
        // read as a string resource id.
        cardRingSquareCommentTv.setText(postInfoModel.getComment_count() + "");
        cardRingSquareShareTv.setText(postInfoModel.getRepost_count() + "");
        cardRingSquareLikeTv.setText(postInfoModel.getLike_count() + "");
        // Only the value 1 shows the repost badge, and any other value hides it.
        cardRingSquareRepost.setVisibility(postInfoModel.getReposted() == 1 ? View.VISIBLE : View.GONE);
        //是否被置顶
        cardRingSquareTop.setVisibility(postInfoModel.getRecm_type() == 1 ? View.VISIBLE : View.GONE);
        //卡片点击事件
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                gotoDetail(postInfoModel, position);
            }
        });

        Drawable topDrawable;

        //设置用户名性别标识
        if (postInfoModel.getCreator().getGender() <= 1) {
            topDrawable = context.getResources()
                    .getDrawable(R.drawable.icon_male_16);
        } else {
            topDrawable = context.getResources()
                    .getDrawable(R.drawable.icon_female_16);
        }

        // setCompoundDrawables draws using the bounds as they are, so without this call the icon
        // would have zero size.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable
                .getMinimumHeight());

        // Places the icon to the right of the user name.
        cardRingSquareName.setCompoundDrawables(null, null, topDrawable,
                null);
    }

    @Override
    public AnimatorSet getAnimator(View view) {
        return super.getAnimator(view);
    }

    //加载用户头像
    private void resolvePersonImg(final PostInfoModel postInfoModel) {
        // Avatar decode size for 26 dp, which is 78 px at density 3.
        final int headSize = DensityUtils.dipToPx(context, 26.0F);
        // Both branches use the same placeholder, corner radius and size. Only the URL differs: an
        // empty string is passed when the creator has no photo.
        if (!TextUtils.isEmpty(postInfoModel.getCreator().getProfile_photo())) {

            FrescoImageLoader.displayRoundImage(
                    cardRingSquarePersonImg,
                    postInfoModel.getCreator().getProfile_photo(),
                    R.drawable.head_default_70,
                    DensityUtils.dipToPx(context, 4.0F),
                    false,
                    new Point(headSize, headSize)

            );
        } else {

            FrescoImageLoader.displayRoundImage(
                    cardRingSquarePersonImg,
                    "",
                    R.drawable.head_default_70,
                    DensityUtils.dipToPx(context, 4.0F),
                    false,
                    new Point(headSize, headSize)
            );
        }

        // The listener is reset each bind so it opens the page of the creator of the post now
        // shown.
        cardRingSquarePersonImg
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentNavigator.openGuestMain(view
                                        .getContext(),
                                postInfoModel.getCreator().getUser_id());
                    }
                });
    }

    //设置点击动画
    private void gotoDetail(final PostInfoModel item, final int position) {

        // Transition names pairing the avatar and cover views with the detail screen's
        // shared-element transition.
        Pair<View, String> pair1 = new Pair<View, String>(cardRingSquarePersonImg, "detail:header:image");
        Pair<View, String> pair2 = new Pair<View, String>(cardRingSquareImg, "detail:header:bg");
        // Casts the context to Activity, so this holder must be created with an Activity context
        // or a tap throws ClassCastException.
        IntentNavigator.openPostDetail((Activity) getContext(), item, position, -1, false,
                new Pair[]{pair1, pair2});
    }
}
