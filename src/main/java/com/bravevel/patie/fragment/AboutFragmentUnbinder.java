/*
 * Connects an AboutFragment to its inflated views. The constructor finds three required views and
 * stores them in the fragment's fields, then wires the back button to the fragment's onClick
 * through a debouncing listener. unbind undoes both steps and clears target, so a second unbind
 * throws IllegalStateException.
 */
package com.bravevel.patie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class AboutFragmentUnbinder<T extends AboutFragment> implements Unbinder {
  protected T target;

  /**
   * This is kept only so unbind can remove the listener set here.
   */
  private View btnBackView;

  public AboutFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view has
    // another type.
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.aboutVersion = finder.findRequiredViewAsType(source, R.id.about_version, "field 'aboutVersion'", TextView.class);

    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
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
    target.guestUserDetailBg = null;
    target.aboutVersion = null;

    // Removing the listener drops the anonymous class's captured reference to target, so the view
    // no longer holds on to the fragment.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
