/*
 * Binds one entry of a post's social list into a card showing an avatar, a name with a gender
 * icon, a relative time and, for comments, the comment text. createItemView binds the view fields
 * and keeps the item view. onBindViewHolder then casts the model to PostSocialInfoModel and
 * chooses where to read the user fields by type: type 1 reads the creator and shows the comment,
 * and type 2 reads the model's own user fields and hides the content. getAnimator gives the card a
 * slide-up entrance.
 */
package com.bravevel.patie.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.NoDoubleClickListener;
import com.bravevel.patie.model.PostSocialInfoModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class CardPostComment extends RecyclerItemViewHelper {

    public static final int LAYOUT_ID = R.layout.card_post_comment;

    @BindView(R.id.layout_post_comment_img)
    FrescoImageView layoutPostCommentImg;
    @BindView(R.id.layout_post_comment_name)
    TextView layoutPostCommentName;
    @BindView(R.id.layout_post_comment_date)
    TextView layoutPostCommentDate;
    @BindView(R.id.layout_post_comment_content)
    TextView layoutPostCommentContent;
    @BindView(R.id.layout_post_person_layout)
    LinearLayout layoutPostPersonLayout;

    /**
     * Item view kept by createItemView so that onBindViewHolder can swap its background.
     */
    private View view;

    public CardPostComment(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View itemView) {
        // Fills the @BindView fields; it must run before onBindViewHolder, which uses them all.
        ButterKnife.bind(this, itemView);
        view = itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataInfo, int position) {
        // A model of another class fails this cast with ClassCastException.
        PostSocialInfoModel dataInfo1 = (PostSocialInfoModel) dataInfo;
        // Types other than 1 and 2 skip both branches, so avatar, name and content keep whatever
        // an earlier bind of this recycled view set; only the date and background are updated.
        if (dataInfo1.getType() == 1) {
            layoutPostCommentContent.setVisibility(View.VISIBLE);
            resolveComment(dataInfo1);
            resolvePersonImg(dataInfo1.getCreator().getProfile_photo(), dataInfo1.getCreator().getUser_id());
            layoutPostCommentName.setText(dataInfo1.getCreator().getUser_name());
            Drawable drawableLeft;
            // Gender 0 or 1 (or any negative value) picks the male icon, and anything above 1
            // picks the female one.
            if (dataInfo1.getCreator().getGender() <= 1) {
                drawableLeft = context.getResources().getDrawable(R.drawable.icon_male_16);
            } else {
                drawableLeft = context.getResources().getDrawable(R.drawable.icon_female_16);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without setting them
            // to its minimum size the icon would have zero size and not show.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            layoutPostCommentName.setCompoundDrawables(null, null, drawableLeft, null);
        } else if (dataInfo1.getType() == 2) {
            resolvePersonImg(dataInfo1.getProfile_photo(), dataInfo1.getUser_id());
            layoutPostCommentName.setText(dataInfo1.getUser_name());
            layoutPostCommentContent.setVisibility(View.GONE);
            Drawable drawableLeft;
            if (dataInfo1.getGender() <= 1) {
                drawableLeft = context.getResources().getDrawable(R.drawable.icon_male_16);
            } else {
                drawableLeft = context.getResources().getDrawable(R.drawable.icon_female_16);
            }
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            layoutPostCommentName.setCompoundDrawables(null, null, drawableLeft, null);
        }

        layoutPostCommentDate.setText(PatieUtils.formatRelativeTime(dataInfo1.getCreate_time()));
        // Highlighted entries get white at alpha 120 of 255, about half transparent; the others go
        // back to the selector, so a recycled view loses an earlier highlight.
        if (dataInfo1.isLight()) {
            view.setBackgroundColor(Color.argb(120, 255, 255, 255));
        } else {
            view.setBackgroundResource(R.drawable.post_social_selector);
        }
    }

    @Override
    public AnimatorSet getAnimator(View itemView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts 80dp below its place and settles at 0 over 500ms, overshooting slightly with
        // tension 0.5.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(itemView, "translationY", DensityUtils.dipToPx(context, 80), 0);
        animator1.setDuration(500);
        animator1.setInterpolator(new OvershootInterpolator(.5f));
        //创建一个集合动画
        animatorSet.playTogether(animator1);
        return animatorSet;
    }

    /**
     * Loads the avatar decoded at 36dp square with 4dp rounded corners and head_default_70 as
     * placeholder. A tap opens the guest page of user_id, which is final so that the listener can
     * capture it.
     */
    private void resolvePersonImg(String profile_photo_70, final long user_id) {
        int size = DensityUtils.dipToPx(context, 36);
        FrescoImageLoader.displayRoundImage(layoutPostCommentImg, profile_photo_70, R.drawable.head_default_70, DensityUtils.dipToPx(context, 4), false, new Point(size, size));
        layoutPostCommentImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                IntentNavigator.openGuestMain(v.getContext(), user_id);
            }
        });
    }

    private void resolveComment(PostSocialInfoModel postSocialInfoModel) {
        //是否回复评论，如果有，则加前缀  回复 (name):
        if (!TextUtils.isEmpty(postSocialInfoModel.getReply_user_name()) && postSocialInfoModel.getReply_user_id() > 0) {
            String prefix = "回复 ";
            SpannableStringBuilder builder = new SpannableStringBuilder(prefix + postSocialInfoModel.getReply_user_name() + " :");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.style_sub_color_1));
            // Colours from the space after the reply word to the end of the name. With name "Ann"
            // the text is "回复 Ann :" and the prefix length is 3, so the span covers indices 2 up
            // to 6: the space and "Ann", leaving " :" uncoloured.
            builder.setSpan(colorSpan, prefix.length() - 1, prefix.length() + postSocialInfoModel.getReply_user_name().length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            // The comment body is linkified against the content view and then appended after the
            // coloured prefix.
            CharSequence charSequence = PatieUtils.linkifyText(context, postSocialInfoModel.getComment(), layoutPostCommentContent);
            builder.append(charSequence);
            layoutPostCommentContent.setText(builder);
        }
        else {
            PatieUtils.setTextWithAtUsers(context, postSocialInfoModel.getComment(), null, layoutPostCommentContent);
        }
    }

}
