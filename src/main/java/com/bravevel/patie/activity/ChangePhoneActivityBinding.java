/*
 * Binds a ChangePhoneActivity's layout views into its fields through Butter Knife's Finder. Clicks
 * on the password_visible, textView_send_verification, complete and btn_back views go to the
 * activity's onClick(View). Views are looked up in constructor order, and every one is required.
 * unbind() clears the activity fields and this binding's own view references, then nulls target so
 * it can succeed only once.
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

public class ChangePhoneActivityBinding<T extends ChangePhoneActivity> implements Unbinder {
  /**
   * Set once in the constructor and nulled by unbind; a null value makes any later unbind throw.
   */
  protected T target;

  private View passwordVisibleView;

  private View sendVerificationView;

  private View completeView;

  /**
   * The back button has no activity field, so this binding holds its only reference.
   */
  private View backView;

  /**
   * A missing id or a view of the wrong class throws IllegalStateException whose message includes
   * the description string. Fields assigned before the failing lookup remain on the target.
   */
  public ChangePhoneActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", CustomEditText.class);
    View view = finder.findRequiredView(source, R.id.password_visible, "field 'passwordVisible' and method 'onClick'");
    target.passwordVisible = finder.castView(view, R.id.password_visible, "field 'passwordVisible'", ImageView.class);
    passwordVisibleView = view;
    // Listeners are attached through the local view, which at this point is the same object as the
    // stored field. Each one forwards the clicked view to the shared onClick(View), so the
    // activity tells the four sources apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneNum = finder.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNum'", CustomEditText.class);
    target.verificationCode = finder.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", CustomEditText.class);
    target.linePhoneNum = finder.findRequiredView(source, R.id.line_phone_num, "field 'linePhoneNum'");
    target.lineVerifyCode = finder.findRequiredView(source, R.id.line_verify_code, "field 'lineVerifyCode'");
    target.linePwd = finder.findRequiredView(source, R.id.line_pwd, "field 'linePwd'");
    view = finder.findRequiredView(source, R.id.textView_send_verification, "field 'textViewSendVerification' and method 'onClick'");
    target.textViewSendVerification = finder.castView(view, R.id.textView_send_verification, "field 'textViewSendVerification'", TextView.class);
    sendVerificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    // complete is both an activity field and a click source, so it is found once and cast to
    // Button rather than looked up twice.
    view = finder.findRequiredView(source, R.id.complete, "field 'complete' and method 'onClick'");
    target.complete = finder.castView(view, R.id.complete, "field 'complete'", Button.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_back is wired only for clicks; its description names the method and no field.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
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
    // Guards against a second call: target becomes null only at the end of a successful unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.password = null;
    target.passwordVisible = null;
    target.phoneNum = null;
    target.verificationCode = null;
    target.linePhoneNum = null;
    target.lineVerifyCode = null;
    target.linePwd = null;
    target.textViewSendVerification = null;
    target.guestUserDetailBg = null;
    target.complete = null;

    passwordVisibleView = null;
    sendVerificationView = null;
    completeView = null;
    backView = null;

    this.target = null;
  }
}
