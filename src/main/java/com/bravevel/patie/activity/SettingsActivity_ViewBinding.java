/*
 * Fills three display fields of SettingsActivity and attaches click handling to six controls, all
 * of which call the activity's onClick(View). The six clickable views get no field on the
 * activity. The binding keeps each one itself only so unbind can remove its listener. Every lookup
 * is required, so a missing id throws during construction. unbind clears the three fields,
 * detaches all six listeners and then target, and throws if it is called again.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Referenced only from unbind, which calls setOnClickListener(null) on each one.
   */
  private View btnBackView;
  private View activitySetGuestGeneralAreaView;
  private View activitySetGuestMessageAreaView;
  private View activitySetGuestPrivacyAreaView;
  private View activitySetGuestSetBgAreaView;
  private View exitAppView;

  public SettingsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.activitySetGuestTipsRadio = finder.findRequiredViewAsType(source, R.id.activity_set_guest_tips_radio, "field 'activitySetGuestTipsRadio'", CheckBox.class);
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);

    View view;
    // Untyped lookup: any view under btn_back is accepted, because only setOnClickListener is
    // called on it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    // All six listeners call the same onClick(View), so the activity branches on p0's id.
    // Debouncing drops a tap while another debounced tap is pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_set_guest_general_area, "method 'onClick'");
    activitySetGuestGeneralAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_set_guest_message_area, "method 'onClick'");
    activitySetGuestMessageAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_set_guest_privacy_area, "method 'onClick'");
    activitySetGuestPrivacyAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_set_guest_set_bg_area, "method 'onClick'");
    activitySetGuestSetBgAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exit_app, "method 'onClick'");
    exitAppView = view;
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
    // The first unbind nulls target, so a repeat call throws here before touching the
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activitySetGuestTipsRadio = null;
    target.guestUserDetailBg = null;
    target.title = null;

    // Each listener is detached before its reference is dropped. Reversing the order would call
    // setOnClickListener on null.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    activitySetGuestGeneralAreaView.setOnClickListener(null);
    activitySetGuestGeneralAreaView = null;
    activitySetGuestMessageAreaView.setOnClickListener(null);
    activitySetGuestMessageAreaView = null;
    activitySetGuestPrivacyAreaView.setOnClickListener(null);
    activitySetGuestPrivacyAreaView = null;
    activitySetGuestSetBgAreaView.setOnClickListener(null);
    activitySetGuestSetBgAreaView = null;
    exitAppView.setOnClickListener(null);
    exitAppView = null;

    this.target = null;
  }
}
