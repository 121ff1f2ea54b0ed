/*
 * Binds the login screen's views into its activity and connects six click sources. Back, login and
 * forgot-password go to onClick, while the three remaining buttons go to onClickThirdLogin. Each
 * clickable view is looked up once and used for both its field and its listener, and every lookup
 * fails at bind time when an id is absent. unbind clears eleven target fields and six listeners,
 * and may run only once.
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

public class LoginSubActivityBinder<T extends LoginSubActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach this view's listener; the five view fields below serve the same
   * purpose.
   */
  private View imageViewBackView;

  private View loginButtonView;

  private View forgotPassView;

  private View qqButtonView;

  private View wxButtonView;

  private View wbButtonView;

  public LoginSubActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The view is fetched with findRequiredView and then cast separately, so one lookup serves
    // both the typed field and the click listener; a wrong view type fails in castView.
    View view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onClick'");
    target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    imageViewBackView = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // runs, so a fast double tap reaches onClick once.
    imageViewBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // textView5 has no click binding and is only assigned.
    target.textView5 = finder.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    view = finder.findRequiredView(source, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin' and method 'onClick'");
    target.activityLoginBtnLogin = finder.castView(view, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin'", Button.class);
    loginButtonView = view;
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_forgot_pass, "field 'textViewForgotPass' and method 'onClick'");
    target.textViewForgotPass = finder.castView(view, R.id.textView_forgot_pass, "field 'textViewForgotPass'", TextView.class);
    forgotPassView = view;
    forgotPassView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This button and the two after it share onClickThirdLogin, which receives the clicked view to
    // tell them apart.
    view = finder.findRequiredView(source, R.id.activity_login_btn_qq, "field 'activityLoginBtnQq' and method 'onClickThirdLogin'");
    target.activityLoginBtnQq = finder.castView(view, R.id.activity_login_btn_qq, "field 'activityLoginBtnQq'", Button.class);
    qqButtonView = view;
    qqButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickThirdLogin(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_btn_wx, "field 'activityLoginBtnWx' and method 'onClickThirdLogin'");
    target.activityLoginBtnWx = finder.castView(view, R.id.activity_login_btn_wx, "field 'activityLoginBtnWx'", Button.class);
    wxButtonView = view;
    wxButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickThirdLogin(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_btn_wb, "field 'activityLoginBtnWb' and method 'onClickThirdLogin'");
    target.activityLoginBtnWb = finder.castView(view, R.id.activity_login_btn_wb, "field 'activityLoginBtnWb'", Button.class);
    wbButtonView = view;
    wbButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickThirdLogin(v);
      }
    });
    // CustomEditText has no import, so it resolves to a type in this same package.
    target.activityLoginEditUsername = finder.findRequiredViewAsType(source, R.id.activity_login_edit_username, "field 'activityLoginEditUsername'", CustomEditText.class);
    target.activityLoginEditPassword = finder.findRequiredViewAsType(source, R.id.activity_login_edit_password, "field 'activityLoginEditPassword'", CustomEditText.class);
    // The underline views are bound as plain View with no cast, so any view type in the layout is
    // accepted.
    target.activityLoginEditUsernameLine = finder.findRequiredView(source, R.id.activity_login_edit_username_line, "field 'activityLoginEditUsernameLine'");
    target.activityLoginEditPasswordLine = finder.findRequiredView(source, R.id.activity_login_edit_password_line, "field 'activityLoginEditPasswordLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws when called twice, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewBack = null;
    target.textView5 = null;
    target.activityLoginBtnLogin = null;
    target.textViewForgotPass = null;
    target.activityLoginBtnQq = null;
    target.activityLoginBtnWx = null;
    target.activityLoginBtnWb = null;
    target.activityLoginEditUsername = null;
    target.activityLoginEditPassword = null;
    target.activityLoginEditUsernameLine = null;
    target.activityLoginEditPasswordLine = null;

    // Each listener captured target, so removing it breaks the view's reference to the activity;
    // the view field is then nulled as well.
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgotPassView.setOnClickListener(null);
    forgotPassView = null;
    qqButtonView.setOnClickListener(null);
    qqButtonView = null;
    wxButtonView.setOnClickListener(null);
    wxButtonView = null;
    wbButtonView.setOnClickListener(null);
    wbButtonView = null;

    // Done last, so the guard above trips on any later call.
    this.target = null;
  }
}
