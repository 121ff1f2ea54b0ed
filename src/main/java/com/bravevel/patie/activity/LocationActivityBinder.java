/*
 * Binds the location screen's address list, background image and title into its activity, and
 * sends back-button clicks to the activity's no-argument onClick. unbind nulls those fields,
 * detaches the listener and throws if called again.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.TwoWayView;

import lib.lhh.fiv.library.FrescoImageView;

public class LocationActivityBinder<T extends LocationActivity> implements Unbinder {
  protected T target;

  private View btnBackView;

  public LocationActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.locationAddressList = finder.findRequiredViewAsType(source, R.id.location_address_list, "field 'locationAddressList'", TwoWayView.class);
    target.guestBg = finder.findRequiredViewAsType(source, R.id.guest_bg, "field 'guestBg'", FrescoImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    btnBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, so the handler receives no view argument.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.locationAddressList = null;
    target.guestBg = null;
    target.title = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
