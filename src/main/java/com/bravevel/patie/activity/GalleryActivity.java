/*
 * Shows a full-screen, swipeable gallery of the photos passed in the launching intent, starting at
 * a chosen index, with a page indicator when there is more than one photo. When launched with
 * shared-element options on Lollipop or later, a single transition image first animates in while
 * the pager stays hidden. When the enter transition ends, the pager is shown and the transition
 * image is hidden shortly after. Back, or a tap on a photo, either reverses that animation or
 * finishes with a fade. The backPressed flag is shared between onBackPressed and the delayed hide,
 * so that the hide never removes the image the return animation needs.
 */
package com.bravevel.patie.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.transition.Transition;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.widget.PhotoViewPager;
import com.bravevel.patie.R;
import com.bravevel.patie.adapter.PhotoPagerAdapter;
import com.bravevel.patie.baseInterface.TransitionEndListener;
import com.bravevel.patie.model.PhotoItemModel;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class GalleryActivity extends android.support.v7.app.AppCompatActivity {

    @BindView(R.id.gallery_photo_pager)
    PhotoViewPager galleryPhotoPager;

    @BindView(R.id.gallery_photo_transition_img)
    FrescoImageView galleryPhotoTransitionImg;

    @BindView(R.id.gallery_viewPageIndicator)
    CirclePageIndicator galleryViewPageIndicator;

    @BindView(R.id.gallery_layout)
    RelativeLayout galleryLayout;

    /**
     * Starts as an empty list, so the adapter and the size check below still work when no photos
     * are passed.
     */
    private List<PhotoItemModel> photoItems = new ArrayList();

    private int showIndex;

    private PhotoPagerAdapter adapter;

    /**
     * Chooses between the shared-element enter and return animation and a plain fade on exit.
     */
    private boolean isOptionsIn;

    /**
     * Set once the user leaves, so the pending delayed hide leaves the transition image visible
     * for the return animation.
     */
    private boolean backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("extra_data_image_uri")) {
            // The extras are only read when the photo list is present; otherwise showIndex stays 0
            // and isOptionsIn stays false, and the unchecked cast expects a serializable List of
            // PhotoItemModel.
            photoItems = (List<PhotoItemModel>) getIntent().getSerializableExtra("extra_data_image_uri");
            showIndex = getIntent().getIntExtra("extra_data_show_index", 0);
            isOptionsIn = getIntent().getBooleanExtra("extra_data_isOptionsIn", false);
        }

        adapter = new PhotoPagerAdapter(photoItems);
        galleryPhotoPager.setAdapter(adapter);
        galleryPhotoPager.setCurrentItem(showIndex);
        // Keeps two pages on each side of the current one alive, so nearby photos stay loaded
        // while swiping.
        galleryPhotoPager.setOffscreenPageLimit(2);
        galleryViewPageIndicator.setViewPager(galleryPhotoPager, showIndex);

        // The indicator is hidden for zero or one photo, where there is nothing to page through.
        if (photoItems.size() <= 1) {
            galleryViewPageIndicator.setVisibility(View.GONE);
        }

        // A tap on a photo leaves through the same path as the back key, including the return
        // animation.
        adapter.setOnImageClickListener(new PhotoPagerAdapter.ImageClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });

        galleryPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setupTransition();
    }


    private void setupTransition() {

        // The enter animation scales from CENTER_CROP to FIT_CENTER, so a cropped thumbnail grows
        // into the fully fitted image; the return animation reverses this.
        if (isOptionsIn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置显示动画
            getWindow().setSharedElementEnterTransition(
                    com.facebook.drawee.view.DraweeTransition.createTransitionSet(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP,
                            com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER));

            getWindow().setSharedElementReturnTransition(
                    com.facebook.drawee.view.DraweeTransition.createTransitionSet(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER,
                            com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP));

            // The pager stays hidden until the enter transition ends, so only the single
            // transition image animates.
            galleryPhotoPager.setVisibility(View.GONE);
            addEnterTransitionListener();
            if (photoItems != null && photoItems.size() > 0) {
                FrescoImageLoader.displayImage(galleryPhotoTransitionImg, photoItems.get(showIndex).getFullImageUri(), R.drawable.empty_image, false);
            } else {
                FrescoImageLoader.displayImage(galleryPhotoTransitionImg, "", R.drawable.empty_image, false);
            }
            // This name must equal the one the launching screen gave its shared view, or the
            // system finds no element to animate.
            android.support.v4.view.ViewCompat.setTransitionName(galleryPhotoTransitionImg, "extra_data_isOptionsIn:TRANS");

        } else {
            galleryPhotoTransitionImg.setVisibility(View.GONE);
        }

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addEnterTransitionListener() {
        Transition enterTransition = getWindow().getSharedElementEnterTransition();
        if (enterTransition != null) {
            enterTransition.addListener(
                    new TransitionEndListener() {
                        @Override
                        public void onTransitionEnd(Transition transition) {
                            galleryPhotoPager.setVisibility(View.VISIBLE);
                            hideTransitionImage();
                            transition.removeListener(this);
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        // Showing the transition image and hiding the pager before super.onBackPressed lets the
        // return transition animate that single image back to its source.
        if (isOptionsIn) {
            galleryPhotoPager.setVisibility(View.GONE);
            galleryPhotoTransitionImg.setVisibility(View.VISIBLE);
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }


    private void hideTransitionImage() {
        // Hide the transition image shortly after the enter transition, unless the activity is already going back
        galleryPhotoTransitionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The hide runs 500 ms later on the current thread's looper. For example, if back is
        // pressed 300 ms after the enter transition ends, the runnable then finds backPressed true
        // and leaves the image visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!backPressed) {
                    galleryPhotoTransitionImg.setVisibility(View.GONE);
                }

            }
        }, 500);
    }


}
