/*
 * Small post preview card showing a resized thumbnail, a type badge and the post text with emoji
 * spans; a tap opens the post detail screen for the stored post. setPostInfoModel supplies both
 * the text and the post that the tap opens, and loadImage picks the placeholder and badge from the
 * post type.
 */
package com.bravevel.patie.widget.postdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

import lib.lhh.fiv.library.FrescoImageView;

public class SmallPostCard extends RelativeLayout {
    @BindView(R.id.small_post_card_img)
    FrescoImageView smallPostCardImg;

    @BindView(R.id.small_post_card_img_type)
    ImageView smallPostCardImgType;

    @BindView(R.id.small_post_card_content)
    TextView smallPostCardContent;

    /**
     * Thumbnail edge in pixels, 30dp converted by DensityUtils; used as both width and height of
     * the resize target.
     */
    private int imageSize;
    private PostInfoModel postInfo;

    public SmallPostCard(Context context) {
        super(context);
        initView(context);
    }

    public SmallPostCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmallPostCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_small_post_card, this);
        ButterKnife.bind(this, view);

        // Skipped in edit mode, so previews get no click handler and imageSize stays 0.
        if (!isInEditMode()) {
            imageSize = DensityUtils.dipToPx(context, 30.0F);
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The card's context must be an Activity for this cast, and postInfo is
                    // whatever setPostInfoModel last stored, or null if it was never called.
                    IntentNavigator.openPostDetail((Activity) getContext(),postInfo,true,null,null);
                }
            });
        }

    }

    // type 2 is an audio post, type 3 a video post
    public void loadImage(String imgUrl, int type) {
        if (type == 2) {
            FrescoImageLoader.displayImageResized(smallPostCardImg, imgUrl,
                    R.drawable.quan_defaultpic_sound_small, false, new Point(imageSize,imageSize));
            smallPostCardImgType.setImageResource(R.drawable.square_audio);
            smallPostCardImgType.setVisibility(VISIBLE);
        } else if(type == 3) {
            FrescoImageLoader.displayImageResized(smallPostCardImg, imgUrl,
                    R.drawable.quan_defaultpic_small, false, new Point(imageSize,imageSize));
            smallPostCardImgType.setImageResource(R.drawable.square_play);
            smallPostCardImgType.setVisibility(VISIBLE);
        }else{
            FrescoImageLoader.displayImageResized(smallPostCardImg, imgUrl,
                    R.drawable.quan_defaultpic_small, false, new Point(imageSize,imageSize));
            smallPostCardImgType.setVisibility(GONE);
        }
    }

    public void setPostInfoModel(PostInfoModel postInfo) {
        this.postInfo = postInfo;
        // postInfo must be non-null, because its content is read right away.
        smallPostCardContent.setText(PatieUtils.toEmojiSpannable(getContext(), postInfo.getContent()));
    }
}
