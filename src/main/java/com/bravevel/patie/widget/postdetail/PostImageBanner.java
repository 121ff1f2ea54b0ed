/*
 * Image banner for a post. Each page inflates a layout holding a FrescoImageView and loads that
 * item's imgUrl from mDatas, and the title view shows the item's title. On each title update, the
 * LoopViewPager is locked or unlocked by item count.
 */
package com.bravevel.patie.widget.postdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.flyco.banner.Banner.BaseIndicatorBanner;
import com.flyco.banner.LoopViewPager.LoopViewPager;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.model.ImageBannerModel;

import lib.lhh.fiv.library.FrescoImageView;

public class PostImageBanner extends BaseIndicatorBanner<ImageBannerModel, PostImageBanner> {



    public PostImageBanner(Context context) {
        this(context, null, 0);
    }

    public PostImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostImageBanner(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }


    private ColorDrawable placeholderColor = new ColorDrawable(Color.parseColor("#555555"));

    /**
     * Sets the page title. Paging is locked while mDatas holds at most one entry, so a single image
     * cannot loop, and unlocked once there are two or more.
     */
    @Override
    public void onTitleSlect(TextView tv, int position) {
        // position indexes mDatas directly, so it must be below mDatas.size().
        ImageBannerModel item = mDatas.get(position);
        tv.setText(item.title);

        if (mDatas.size() <= 1) {
            ((LoopViewPager) getViewPager()).setLocked(true);
        } else {
            ((LoopViewPager) getViewPager()).setLocked(false);
        }
    }

    //创建bannerView
    @Override
    public View onCreateItemView(int position) {
        // Each call inflates a fresh item view with no parent and returns it.
        View view = View.inflate(getContext(), R.layout.layout_post_banner_item, null);
        FrescoImageView iv = (FrescoImageView) view.findViewById(R.id.layout_post_banner_img);
        ImageBannerModel item = mDatas.get(position);
        String imgUrl = item.imgUrl;
        // A null or empty URL is passed on as an empty string, so the loader never receives null.
        // Both branches use empty_image as the placeholder.
        if (!TextUtils.isEmpty(imgUrl)) {
            FrescoImageLoader.displayImage(iv,imgUrl , R.drawable.empty_image, false);
        } else {
            FrescoImageLoader.displayImage(iv, "", R.drawable.empty_image, false);
        }
        return view;
    }


}
