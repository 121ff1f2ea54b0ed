/*
 * Binds a SettingSetBackgroundFragment to its views. The background image and the title go into
 * the fragment's fields. Five clickable views (btn_back, choose_bg_layout,
 * choose_bg_from_album_layout, take_photo_layout and btn_restore) each get a debouncing listener
 * that passes the tapped view to onClick(View). If any of the seven views is missing from the
 * source, or has the wrong type, the constructor fails. unbind nulls the fields, detaches all five
 * listeners and clears target, so calling it twice throws IllegalStateException.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingSetBackgroundFragmentUnbinder<T extends SettingSetBackgroundFragment> implements Unbinder {
  protected T target;

  /**
   * These five fields exist only so unbind can reach the views and detach their listeners.
   */
  private View btnBackView;
  private View chooseBgLayoutView;
  private View chooseBgFromAlbumLayoutView;
  private View takePhotoLayoutView;
  private View btnRestoreView;

  public SettingSetBackgroundFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);

    // One local is reused for every lookup, and each view is copied to its field before the next
    // lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, and the fragment's onClick tells the five sources apart by its
        // id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_bg_layout, "method 'onClick'");
    chooseBgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_bg_from_album_layout, "method 'onClick'");
    chooseBgFromAlbumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.take_photo_layout, "method 'onClick'");
    takePhotoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_restore, "method 'onClick'");
    btnRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestUserDetailBg = null;
    target.title = null;

    // Clearing each listener drops its captured reference to the fragment.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    chooseBgLayoutView.setOnClickListener(null);
    chooseBgLayoutView = null;
    chooseBgFromAlbumLayoutView.setOnClickListener(null);
    chooseBgFromAlbumLayoutView = null;
    takePhotoLayoutView.setOnClickListener(null);
    takePhotoLayoutView = null;
    btnRestoreView.setOnClickListener(null);
    btnRestoreView = null;

    this.target = null;
  }
}
