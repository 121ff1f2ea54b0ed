/*
 * Binds the main screen's view pager, its menu indicator, a blur view and an update content layout
 * into the activity, without attaching any click handlers. unbind nulls the four fields and throws
 * if the bindings were already cleared.
 */
package com.bravevel.patie.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.base.widget.MainActivityViewPager;
import com.bravevel.base.widget.ViewPagerMenu;
import com.bravevel.patie.R;

import eightbitlab.com.blurview.BlurView;

public class MainActivityBinder<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the view has a different type.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.activity_main_viewPager, "field 'mViewPager'", MainActivityViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.activity_main_indicator, "field 'mIndicator'", ViewPagerMenu.class);
    target.activityMainBlurView = finder.findRequiredViewAsType(source, R.id.activity_main_blurView, "field 'activityMainBlurView'", BlurView.class);
    target.mainUpdateContentView = finder.findRequiredViewAsType(source, R.id.main_update_content_view, "field 'mainUpdateContentView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // With no listeners to detach, clearing the fields and target is all unbind has to undo.
    target.mViewPager = null;
    target.mIndicator = null;
    target.activityMainBlurView = null;
    target.mainUpdateContentView = null;

    this.target = null;
  }
}
