/*
 * Binds a FansFollowActivity's title TextView and guest_bg FrescoImageView, and sends back-button
 * clicks to its no-argument onClick(). unbind() nulls those fields, the back reference and target,
 * so calling it twice throws IllegalStateException.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class FansFollowActivityBinding<T extends FansFollowActivity> implements Unbinder {
  protected T target;

  private View backView;

  /**
   * A missing id or a view of the wrong type throws IllegalStateException from the finder; both
   * lookups are required.
   */
  public FansFollowActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.guestBg = finder.findRequiredViewAsType(source, R.id.guest_bg, "field 'guestBg'", FrescoImageView.class);
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    // The clicked view p0 is dropped because onClick() has no parameter.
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
