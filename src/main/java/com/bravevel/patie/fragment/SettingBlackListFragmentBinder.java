/*
 * Binds a SettingBlackListFragment's background image and title into its fields and wires the back
 * button to its no-argument onClick through a debounced listener. unbind nulls the fields, removes
 * the back listener and clears target, and it throws if called a second time.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingBlackListFragmentBinder<T extends SettingBlackListFragment> implements Unbinder {
  protected T target;

  private View btnBackView;

  public SettingBlackListFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The back button has no field on the target, so the View is kept only in btnBackView for
    // unbind to detach.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    btnBackView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestUserDetailBg = null;
    target.title = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
