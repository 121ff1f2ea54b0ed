/*
 * Connects a BindPhoneActivity to its layout views through Butter Knife's Finder. The constructor
 * looks up each required view by resource id and stores it in the activity's fields. It also wires
 * four clickable views to the activity's single onClick(View). unbind() reverses this: it clears
 * the activity fields, detaches the four listeners and drops the target, so it can succeed only
 * once. Every lookup is required, so the constructor needs the layout to already exist in source.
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

public class BindPhoneActivityBinding<T extends BindPhoneActivity> implements Unbinder {
  /**
   * Activity that receives the views; it becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  private View passwordVisibleView;

  private View sendVerificationView;

  private View bindView;

  /**
   * The back button has no activity field, so this is its only reference here; it is kept so
   * unbind can detach its listener.
   */
  private View backView;

  /**
   * Lookups run in the order shown. Each throws IllegalStateException, naming the field from its
   * description string, if the id is absent or the view has the wrong class. Fields assigned
   * before a failure stay set on the target.
   */
  public BindPhoneActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.phoneNum = finder.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNum'", CustomEditText.class);
    target.verificationCode = finder.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", CustomEditText.class);
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", CustomEditText.class);
    // findRequiredView followed by castView is used instead of findRequiredViewAsType because the
    // same view is needed both as a typed field and as a plain View for the listener.
    View view = finder.findRequiredView(source, R.id.password_visible, "field 'passwordVisible' and method 'onClick'");
    target.passwordVisible = finder.castView(view, R.id.password_visible, "field 'passwordVisible'", ImageView.class);
    passwordVisibleView = view;
    // The listener captures the final constructor parameter, not this.target, so detaching it in
    // unbind is what stops clicks from reaching the activity. All four listeners forward the
    // clicked view, so onClick must tell them apart by the view itself, for example by its id.
    passwordVisibleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linePhoneNum = finder.findRequiredView(source, R.id.line_phone_num, "field 'linePhoneNum'");
    target.lineVerifyCode = finder.findRequiredView(source, R.id.line_verify_code, "field 'lineVerifyCode'");
    target.linePwd = finder.findRequiredView(source, R.id.line_pwd, "field 'linePwd'");
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    view = finder.findRequiredView(source, R.id.textView_send_verification, "field 'textViewSendVerification' and method 'onClick'");
    target.textViewSendVerification = finder.castView(view, R.id.textView_send_verification, "field 'textViewSendVerification'", TextView.class);
    sendVerificationView = view;
    sendVerificationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_bind_phone_btn_bind, "field 'activityBindPhoneBtnBind' and method 'onClick'");
    target.activityBindPhoneBtnBind = finder.castView(view, R.id.activity_bind_phone_btn_bind, "field 'activityBindPhoneBtnBind'", Button.class);
    bindView = view;
    bindView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button is only a click source; its description has no field part because nothing is
    // assigned to the activity.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is the cleared marker: the first call sets it to null at the end, so a second
    // call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.phoneNum = null;
    target.verificationCode = null;
    target.password = null;
    target.passwordVisible = null;
    target.linePhoneNum = null;
    target.lineVerifyCode = null;
    target.linePwd = null;
    target.guestUserDetailBg = null;
    target.textViewSendVerification = null;
    target.activityBindPhoneBtnBind = null;

    // Removing each listener before dropping the reference leaves the views with no path back to
    // the target through this binding.
    passwordVisibleView.setOnClickListener(null);
    passwordVisibleView = null;
    sendVerificationView.setOnClickListener(null);
    sendVerificationView = null;
    bindView.setOnClickListener(null);
    bindView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
