/*
 * Binds a GalleryActivity's PhotoViewPager, CirclePageIndicator, RelativeLayout container and
 * transition FrescoImageView into its fields with Butter Knife's Finder. No click handlers are
 * registered, so the binding holds only the target. unbind() nulls the four fields and then
 * target, and a second call throws IllegalStateException.
 */
package com.bravevel.patie.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.viewpagerindicator.CirclePageIndicator;
import com.bravevel.base.widget.PhotoViewPager;
import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class GalleryActivityBinding<T extends GalleryActivity> implements Unbinder {
  protected T target;

  public GalleryActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and typed: a missing id or a view of another class throws
    // IllegalStateException whose message contains the field description.
    target.galleryPhotoPager = finder.findRequiredViewAsType(source, R.id.gallery_photo_pager, "field 'galleryPhotoPager'", PhotoViewPager.class);
    target.galleryViewPageIndicator = finder.findRequiredViewAsType(source, R.id.gallery_viewPageIndicator, "field 'galleryViewPageIndicator'", CirclePageIndicator.class);
    target.galleryLayout = finder.findRequiredViewAsType(source, R.id.gallery_layout, "field 'galleryLayout'", RelativeLayout.class);
    target.galleryPhotoTransitionImg = finder.findRequiredViewAsType(source, R.id.gallery_photo_transition_img, "field 'galleryPhotoTransitionImg'", FrescoImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after a completed unbind, so this makes the method single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.galleryPhotoPager = null;
    target.galleryViewPageIndicator = null;
    target.galleryLayout = null;
    target.galleryPhotoTransitionImg = null;

    this.target = null;
  }
}
