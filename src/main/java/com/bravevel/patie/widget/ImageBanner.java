/*
 * Supplies the pages of an indicator banner from CoverModel items. Each page inflates a layout and
 * loads the item's cover URL into its FrescoImageView at a fixed target size. When the URL is
 * empty, the page falls back to a flat gray drawable. The base class drives paging and calls these
 * overrides with positions into its inherited mDatas list.
 */
package com.bravevel.patie.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.flyco.banner.Banner.BaseIndicatorBanner;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.CoverModel;

import lib.lhh.fiv.library.FrescoImageView;

public class ImageBanner extends BaseIndicatorBanner<CoverModel,ImageBanner> {

    /**
     * A single drawable instance shared by every page that has no cover.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#555555"));
    private Point imageSize;
    public ImageBanner(Context context) {
        this(context, null,0);
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resize target for every cover, computed once per banner: the full screen width by 200 dp
        // converted to pixels.
        imageSize = new Point(DensityUtils.getScreenWidth(context), DensityUtils.dipToPx(context,200.0F));
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        // The title text is always cleared, so the banner shows no captions.
        tv.setText("");
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(getContext(), R.layout.layout_image_banner_item, null);
        FrescoImageView iv = (FrescoImageView) inflate.findViewById(R.id.layout_image_banner_img);
        CoverModel item = mDatas.get(position);
        String imgUrl = item.getCover();
        // TextUtils.isEmpty covers both null and empty URLs, so either case gets the gray
        // placeholder instead of an image load.
        if (!TextUtils.isEmpty(imgUrl)) {
            FrescoImageLoader.displayImageResized(iv,imgUrl,R.drawable.empty_image,false,imageSize);
        } else {
            iv.setImageDrawable(placeholderDrawable);
        }
        return inflate;
    }
}
