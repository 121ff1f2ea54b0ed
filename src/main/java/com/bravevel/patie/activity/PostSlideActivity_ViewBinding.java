/*
 * Binds the post slide screen's pager, background image and two image buttons to fields of a
 * PostSlideActivity, and sends clicks on both buttons to its one onClick method. Every lookup is
 * required, so the activity's layout must contain all four ids when the constructor runs. unbind
 * later removes the listeners and clears the fields.
 */
package com.bravevel.patie.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class PostSlideActivity_ViewBinding<T extends PostSlideActivity> implements Unbinder {
  protected T target;

  private View postSlideBackView;
  private View postSlideChangeView;

  public PostSlideActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.postSlideViewpager = finder.findRequiredViewAsType(source, R.id.post_slide_viewpager, "field 'postSlideViewpager'", ViewPager.class);
    target.postSlideBg = finder.findRequiredViewAsType(source, R.id.post_slide_bg, "field 'postSlideBg'", FrescoImageView.class);
    View view;
    // The raw view is kept so its listener can be set here and removed in unbind. castView then
    // checks that it is an ImageView.
    view = finder.findRequiredView(source, R.id.post_slide_back, "field 'postSlideBack' and method 'onClick'");
    target.postSlideBack = finder.castView(view, R.id.post_slide_back, "field 'postSlideBack'", ImageView.class);
    postSlideBackView = view;
    // Both buttons share target.onClick, which tells them apart by the view it is passed. The
    // debouncing wrapper filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.post_slide_change, "field 'postSlideChange' and method 'onClick'");
    target.postSlideChange = finder.castView(view, R.id.post_slide_change, "field 'postSlideChange'", ImageView.class);
    postSlideChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }


  @Override 
  public void unbind() {
    // Listeners are detached and bound fields cleared, so later clicks no longer reach the activity.
    T target = this.target;
    // On a second call target is already null, so nothing is touched and no exception is thrown.
    if (target != null) {
      target.postSlideViewpager = null;
      target.postSlideBg = null;
      target.postSlideBack = null;
      target.postSlideChange = null;
      postSlideBackView.setOnClickListener(null);
      postSlideBackView = null;
      postSlideChangeView.setOnClickListener(null);
      postSlideChangeView = null;
    }
    this.target = null;
  }
}
