/*
 * Supplies one full-screen photo page per ImageFileModel to a ViewPager, loading each local file
 * into a FrescoPhotoView on a black background. Pages are built on demand in instantiateItem and
 * removed in destroyItem, with the inflated layout itself serving as the page key. A tap on the
 * photo goes to the click listener given at construction. No pager state is saved or restored.
 */
package com.bravevel.patie.imagepicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.photo.listener.OnPhotoTapListener;
import com.bravevel.base.fresco.FrescoPhotoView;
import com.bravevel.patie.R;
import com.bravevel.patie.imagepicker.model.ImageFileModel;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    List<ImageFileModel> files = null;
    private LayoutInflater inflater;
    private View.OnClickListener tapListener;

    public ImagePagerAdapter(Context context, List<ImageFileModel> files, View.OnClickListener tapClick) {
        this.files = files;
        this.tapListener = tapClick;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated without attaching so the layout can be added explicitly below and returned as
        // its own key.
        View imageLayout = inflater.inflate(R.layout.view_pager_item_image, view, false);
        assert imageLayout != null;
        FrescoPhotoView imageView = (FrescoPhotoView) imageLayout.findViewById(R.id.view_pager_item_image);
        imageView.setBackgroundResource(R.color.black);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                tapListener.onClick(view);
            }
        });
        // A placeholder is shown first so the page is not blank while the file loads.
        imageView.setImageResource(R.drawable.ic_chat_image_normal);
        String filePath = files.get(position).getFileUri().replace("file://", "");
        imageView.setImageDirect("file://" + Uri.fromFile(new File(filePath)).toString(), null);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pairs with instantiateItem returning the layout itself: a page matches only the view it
        // created.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
