/*
 * Builds one page per photo for a ViewPager. Each page inflates a layout holding a photo view and
 * loads the item's full image URI, with an empty-image drawable as the default. Taps go to the
 * listener set through setOnImageClickListener. Pages are the inflated layouts themselves, so
 * isViewFromObject compares by identity and destroyItem removes the passed object.
 */
package com.bravevel.patie.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lib.photo.listener.OnViewTapListener;
import com.bravevel.base.fresco.FrescoPhotoView;
import com.bravevel.patie.R;
import com.bravevel.patie.model.PhotoItemModel;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Overwritten with the container's context on each instantiateItem; null until the first page
     * is built.
     */
    private Context context;
    /**
     * 里面包含ViewPager需要显示的图片Url
     */
    private final List<PhotoItemModel> images;

    /**
     * 图片点击后触发的事件
     */
    private ImageClickListener clickListener;

    public PhotoPagerAdapter(List<PhotoItemModel> images) {

        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        context = container.getContext();
        RelativeLayout mWholeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout
                .layout_load_image, container, false);
        FrescoPhotoView imageView = (FrescoPhotoView) mWholeLayout.findViewById(R.id.gallery_item_image);

        // The listener field is read at tap time, so a listener set after the page exists still
        // gets the tap, and a null one is skipped.
        imageView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        String imageUri = images.get(position).getFullImageUri();
        imageView.setImageWithDefault(imageUri, null, R.drawable.empty_image);
        // The adapter itself adds the page to the container, as PagerAdapter requires, and returns
        // the same view as the page's key.
        container.addView(mWholeLayout);
        return mWholeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回POSITION_NONE，调用notifyDataSetChanged()时重新创建页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }




    /**
     * 设置图片点击后的事件监听
     *
     * @param listener 点击图片事件监听
     */
    public void setOnImageClickListener(ImageClickListener listener) {

        this.clickListener = listener;
    }

    /**
     * 内部接口
     * <p/>
     * 实现这个接口的类，即一个图片点击事件的监听器 在点击图片后，触发此事件
     * 将这个接口作为一个图片点击事件监听器的实例类型
     */
    public interface ImageClickListener {

        /**
         * 图片被点击
         */
        void onClick();
    }

}
