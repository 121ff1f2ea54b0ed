/*
 * Wires the login activity's five buttons when constructed and undoes the wiring in unbind, which
 * may run only once. The constructor fills the target's fields and sets debounced listeners.
 * Unbind nulls those fields, detaches the listeners and drops the target.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

/**
 * Binds the login screen's buttons. Login and register go to onClick(View), and the qq, wx and wb
 * buttons go to onClickThirdLogin(View).
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which nulls it and relies on that to reject a second
   * call.
   */
  protected T target;

  /**
   * Kept apart from the target's field, which unbind nulls first, so the listener can still be
   * detached afterwards.
   */
  private View loginButtonView;

  private View registButtonView;

  private View qqButtonView;

  private View wxButtonView;

  private View wbButtonView;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each button is looked up once, stored in its field and given its listener, so field and
    // clickable view are the same object. A missing id or a view that is not a Button makes
    // construction fail.
    View view = finder.findRequiredView(source, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin' and method 'onClick'");
    // castView checks the type of the view already found, so the lookup is not repeated; the
    // string names the field in the failure message.
    target.activityLoginBtnLogin = finder.castView(view, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin'", Button.class);
    loginButtonView = view;
    // Butter Knife's debouncing listener ignores taps that come in too quickly after one another,
    // so a rapid double tap results in a single call.
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so onClick can tell login from register, which share it.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_btn_regist, "field 'activityLoginBtnRegist' and method 'onClick'");
    target.activityLoginBtnRegist = finder.castView(view, R.id.activity_login_btn_regist, "field 'activityLoginBtnRegist'", Button.class);
    registButtonView = view;
    registButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three third-party buttons share onClickThirdLogin, which gets the clicked view to tell
    // them apart.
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
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields releases the activity's references to the button views.
    target.activityLoginBtnLogin = null;
    target.activityLoginBtnRegist = null;
    target.activityLoginBtnQq = null;
    target.activityLoginBtnWx = null;
    target.activityLoginBtnWb = null;

    // Removing each listener drops the inner class's reference to target, so the views no longer
    // keep the activity reachable.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registButtonView.setOnClickListener(null);
    registButtonView = null;
    qqButtonView.setOnClickListener(null);
    qqButtonView = null;
    wxButtonView.setOnClickListener(null);
    wxButtonView = null;
    wbButtonView.setOnClickListener(null);
    wbButtonView = null;

    this.target = null;
  }
}
