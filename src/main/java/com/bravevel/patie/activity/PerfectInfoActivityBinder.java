/*
 * Binds a screen of text views, image views, edit texts and a confirm button into its activity.
 * Clicks on the avatar, the female and male images and the confirm button all go to one onClick
 * that receives the clicked view. Every lookup is required, so a layout lacking any id fails in
 * the constructor. unbind clears all thirteen fields and four listeners and throws on a second
 * call.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class PerfectInfoActivityBinder<T extends PerfectInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the avatar view only so unbind can remove its listener; the next three fields do the
   * same for their views.
   */
  private View avatorView;

  private View femaleView;

  private View maleView;

  private View confirmButtonView;

  public PerfectInfoActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.textView5 = finder.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    // One lookup feeds both the typed field and the click listener, and castView fails if the view
    // is not a FrescoImageView.
    View view = finder.findRequiredView(source, R.id.imageView_avator, "field 'imageViewAvator' and method 'onClick'");
    target.imageViewAvator = finder.castView(view, R.id.imageView_avator, "field 'imageViewAvator'", FrescoImageView.class);
    avatorView = view;
    avatorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // imageViewAvatorPhoto is a separate view from the clickable avatar and gets no listener.
    target.imageViewAvatorPhoto = finder.findRequiredViewAsType(source, R.id.imageView_avator_photo, "field 'imageViewAvatorPhoto'", ImageView.class);
    // CustomEditText resolves from this package because it is not imported.
    target.activityLoginEditUsername = finder.findRequiredViewAsType(source, R.id.activity_login_edit_username, "field 'activityLoginEditUsername'", CustomEditText.class);
    target.activityLoginEditUsernameLine = finder.findRequiredView(source, R.id.activity_login_edit_username_line, "field 'activityLoginEditUsernameLine'");
    // The female and male images each get their own listener, but both reach the same onClick,
    // where only the view argument separates them.
    view = finder.findRequiredView(source, R.id.imageView_female, "field 'imageViewFemale' and method 'onClick'");
    target.imageViewFemale = finder.castView(view, R.id.imageView_female, "field 'imageViewFemale'", ImageView.class);
    femaleView = view;
    femaleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_male, "field 'imageViewMale' and method 'onClick'");
    target.imageViewMale = finder.castView(view, R.id.imageView_male, "field 'imageViewMale'", ImageView.class);
    maleView = view;
    maleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Underline views are bound as plain View, with no type check.
    target.activityLoginEditSexLine = finder.findRequiredView(source, R.id.activity_login_edit_sex_line, "field 'activityLoginEditSexLine'");
    target.activityLoginEditSig = finder.findRequiredViewAsType(source, R.id.activity_login_edit_sig, "field 'activityLoginEditSig'", CustomEditText.class);
    target.activityLoginEditSigLine = finder.findRequiredView(source, R.id.activity_login_edit_sig_line, "field 'activityLoginEditSigLine'");
    // The confirm button is bound after the edit texts, but all views are resolved inside the
    // constructor, so every field is set before any click can arrive.
    view = finder.findRequiredView(source, R.id.activity_login_btn_confirm, "field 'activityLoginBtnConfirm' and method 'onClick'");
    target.activityLoginBtnConfirm = finder.castView(view, R.id.activity_login_btn_confirm, "field 'activityLoginBtnConfirm'", Button.class);
    confirmButtonView = view;
    confirmButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.textViewContext = finder.findRequiredViewAsType(source, R.id.textView_context, "field 'textViewContext'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView5 = null;
    target.imageViewAvator = null;
    target.imageViewAvatorPhoto = null;
    target.activityLoginEditUsername = null;
    target.activityLoginEditUsernameLine = null;
    target.imageViewFemale = null;
    target.imageViewMale = null;
    target.activityLoginEditSexLine = null;
    target.activityLoginEditSig = null;
    target.activityLoginEditSigLine = null;
    target.activityLoginBtnConfirm = null;
    target.textViewTitle = null;
    target.textViewContext = null;

    // Each listener captured target, so detaching it stops the view from keeping the activity
    // reachable.
    avatorView.setOnClickListener(null);
    avatorView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    maleView.setOnClickListener(null);
    maleView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    this.target = null;
  }
}
