/*
 * Binds a DynamicNotifyActivity's ui_bg FrescoImageView and title TextView, and forwards
 * back-button clicks to its no-argument onClick(). unbind() clears both fields, the back-view
 * reference and target, so a second call throws IllegalStateException.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class DynamicNotifyActivityBinding<T extends DynamicNotifyActivity> implements Unbinder {
  protected T target;

  private View backView;

  public DynamicNotifyActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.uiBg = finder.findRequiredViewAsType(source, R.id.ui_bg, "field 'uiBg'", FrescoImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The back button gets a listener but no activity field, so its description names only the
    // method.
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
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

    target.uiBg = null;
    target.title = null;

    backView = null;

    this.target = null;
  }
}
