/*
 * Binds a ContactUserActivity's title TextView and guest_bg FrescoImageView, and forwards
 * back-button clicks to its no-argument onClick(). unbind() clears the two fields, the back-view
 * reference and target, and throws IllegalStateException if run again.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class ContactUserActivityBinding<T extends ContactUserActivity> implements Unbinder {
  protected T target;

  private View backView;

  public ContactUserActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.guestBg = finder.findRequiredViewAsType(source, R.id.guest_bg, "field 'guestBg'", FrescoImageView.class);
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    // The captured target parameter receives the click; p0 is unused because onClick() takes no
    // parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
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

    target.title = null;
    target.guestBg = null;

    backView = null;

    this.target = null;
  }
}
