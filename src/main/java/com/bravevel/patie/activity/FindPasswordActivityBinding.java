/*
 * Binds a FindPasswordActivity's layout into its fields via Butter Knife's Finder. Six views are
 * wired to the activity's single onClick(View): the back image, the send-verification text, both
 * password CustomEditTexts, the imageView_password image and the login button. Each clickable view
 * is stored twice, typed on the activity and as a plain View here. unbind() nulls the eleven
 * activity fields, removes every listener before dropping the stored views, and clears target
 * last, so a second call throws IllegalStateException.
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

public class FindPasswordActivityBinding<T extends FindPasswordActivity> implements Unbinder {
  /**
   * Null once unbind completes; the check at the start of unbind relies on this.
   */
  protected T target;

  /**
   * Each View below is the same object as one of the target's typed fields and is kept so unbind
   * can remove its listener.
   */
  private View imageViewBackView;

  private View sendVerificationView;

  private View password2View;

  private View passwordView;

  private View imageViewPasswordView;

  private View loginView;

  /**
   * Lookups proceed top to bottom. A missing id or wrong class throws IllegalStateException naming
   * the field, and fields and listeners set before that point stay in place.
   */
  public FindPasswordActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Here the back control is an ImageView that is also an activity field, unlike screens where
    // btn_back is only a click source.
    View view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onClick'");
    target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    imageViewBackView = view;
    imageViewBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityFindEditUsername = finder.findRequiredViewAsType(source, R.id.activity_find_edit_username, "field 'activityFindEditUsername'", CustomEditText.class);
    // The underline views are bound as plain View with findRequiredView, so no cast is made and
    // any view class is accepted.
    target.activityLoginEditUsernameLine = finder.findRequiredView(source, R.id.activity_login_edit_username_line, "field 'activityLoginEditUsernameLine'");
    target.activityRegistEditVerification = finder.findRequiredViewAsType(source, R.id.activity_regist_edit_verification, "field 'activityRegistEditVerification'", CustomEditText.class);
    view = finder.findRequiredView(source, R.id.textView_send_verification, "field 'textViewSendVerification' and method 'onClick'");
    target.textViewSendVerification = finder.castView(view, R.id.textView_send_verification, "field 'textViewSendVerification'", TextView.class);
    sendVerificationView = view;
    sendVerificationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityRegistEditVerificationLine = finder.findRequiredView(source, R.id.activity_regist_edit_verification_line, "field 'activityRegistEditVerificationLine'");
    // The password edit texts are also click sources: a tap on either field is forwarded to
    // onClick(View) with that field as the argument.
    view = finder.findRequiredView(source, R.id.activity_login_edit_password2, "field 'activityLoginEditPassword2' and method 'onClick'");
    // castView to CustomEditText throws IllegalStateException if the layout puts another view type
    // at this id.
    target.activityLoginEditPassword2 = finder.castView(view, R.id.activity_login_edit_password2, "field 'activityLoginEditPassword2'", CustomEditText.class);
    password2View = view;
    password2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_edit_password, "field 'activityLoginEditPassword' and method 'onClick'");
    target.activityLoginEditPassword = finder.castView(view, R.id.activity_login_edit_password, "field 'activityLoginEditPassword'", CustomEditText.class);
    passwordView = view;
    passwordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_password, "field 'imageViewPassword' and method 'onClick'");
    target.imageViewPassword = finder.castView(view, R.id.imageView_password, "field 'imageViewPassword'", ImageView.class);
    imageViewPasswordView = view;
    imageViewPasswordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityLoginEditPasswordLine = finder.findRequiredView(source, R.id.activity_login_edit_password_line, "field 'activityLoginEditPasswordLine'");
    view = finder.findRequiredView(source, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin' and method 'onClick'");
    target.activityLoginBtnLogin = finder.castView(view, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin'", Button.class);
    loginView = view;
    // All six listeners call the same onClick(View), so the activity must branch on the view
    // passed in, for example by comparing its id.
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails fast on a repeated call, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewBack = null;
    target.activityFindEditUsername = null;
    target.activityLoginEditUsernameLine = null;
    target.activityRegistEditVerification = null;
    target.textViewSendVerification = null;
    target.activityRegistEditVerificationLine = null;
    target.activityLoginEditPassword2 = null;
    target.activityLoginEditPassword = null;
    target.imageViewPassword = null;
    target.activityLoginEditPasswordLine = null;
    target.activityLoginBtnLogin = null;

    // Listeners are cleared before each reference is dropped; afterwards the views hold nothing
    // that calls back into the captured target.
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
    sendVerificationView.setOnClickListener(null);
    sendVerificationView = null;
    password2View.setOnClickListener(null);
    password2View = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    imageViewPasswordView.setOnClickListener(null);
    imageViewPasswordView = null;
    loginView.setOnClickListener(null);
    loginView = null;

    this.target = null;
  }
}
