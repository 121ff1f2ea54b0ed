/*
 * Binds the views of a CloudRingFragment's collapsing header and paged list into its fields by
 * resource id, and wires the search button to the fragment's no-argument onClick. unbind nulls the
 * fields, detaches that listener and clears target, and a second unbind throws.
 */
package com.bravevel.patie.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.ImageBanner;
import com.bravevel.patie.widget.ListViewPager;
import com.bravevel.patie.widget.PagerSlidingTabStrip;

import lib.lhh.fiv.library.FrescoImageView;

public class CloudRingFragmentBinder<T extends CloudRingFragment> implements Unbinder {
  protected T target;

  private View btnSearchView;

  /**
   * target is final so the search listener can capture it. Every lookup throws if its id is absent
   * from source.
   */
  public CloudRingFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.cloudRingImageBanner = finder.findRequiredViewAsType(source, R.id.cloud_ring_imageBanner, "field 'cloudRingImageBanner'", ImageBanner.class);
    target.cloudRingPagerSlidingTabStrip = finder.findRequiredViewAsType(source, R.id.cloud_ring_pagerSlidingTabStrip, "field 'cloudRingPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.cloudRingViewpager = finder.findRequiredViewAsType(source, R.id.cloud_ring_Viewpager, "field 'cloudRingViewpager'", ListViewPager.class);
    target.cloudRingSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.cloud_ring_SwipeRefreshLayout, "field 'cloudRingSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.cloudRingAppbar = finder.findRequiredViewAsType(source, R.id.cloud_ring_appbar, "field 'cloudRingAppbar'", AppBarLayout.class);
    target.cloudRingCoordinatorLayout = finder.findRequiredViewAsType(source, R.id.cloud_ring_coordinatorLayout, "field 'cloudRingCoordinatorLayout'", CoordinatorLayout.class);
    target.cloudRingToolbar = finder.findRequiredViewAsType(source, R.id.cloud_ring_toolbar, "field 'cloudRingToolbar'", Toolbar.class);
    target.cloudRingCollapsingToolbarLayout = finder.findRequiredViewAsType(source, R.id.cloud_ring_collapsingToolbarLayout, "field 'cloudRingCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.cloudRingBg = finder.findRequiredViewAsType(source, R.id.cloud_ring_bg, "field 'cloudRingBg'", FrescoImageView.class);
    // The red tip layout is kept as a plain View because no cast type is requested.
    target.cloudRingRedTipLayout = finder.findRequiredView(source, R.id.cloud_ring_red_tip_layout, "field 'cloudRingRedTipLayout'");
    // The search button has no field on the target; only its listener is needed, so the View is
    // kept privately in btnSearchView for unbind to detach.
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    btnSearchView = view;
    // Repeated quick clicks are suppressed, and the clicked view is not passed on because onClick
    // takes no argument.
    btnSearchView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cloudRingImageBanner = null;
    target.cloudRingPagerSlidingTabStrip = null;
    target.cloudRingViewpager = null;
    target.cloudRingSwipeRefreshLayout = null;
    target.cloudRingAppbar = null;
    target.cloudRingCoordinatorLayout = null;
    target.cloudRingToolbar = null;
    target.cloudRingCollapsingToolbarLayout = null;
    target.cloudRingBg = null;
    target.cloudRingRedTipLayout = null;

    // Detaching the listener drops the button's reference to the fragment, which it held through
    // the anonymous class.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;

    this.target = null;
  }
}
