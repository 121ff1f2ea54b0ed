/*
 * Binds a ChangePwdActivity to its layout using Butter Knife's Finder. Eight views are looked up
 * by id into the activity's fields. The complete button and the back button are wired to the
 * activity's onClick(View). unbind() clears those fields and the binding's references, after which
 * target is null and another unbind throws IllegalStateException.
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

public class ChangePwdActivityBinding<T extends ChangePwdActivity> implements Unbinder {
  protected T target;

  private View completeView;

  private View backView;

  public ChangePwdActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.activityResetPwdEditOldPwd = finder.findRequiredViewAsType(source, R.id.activity_reset_pwd_edit_old_pwd, "field 'activityResetPwdEditOldPwd'", CustomEditText.class);
    target.activityResetPwdEditNewPwd = finder.findRequiredViewAsType(source, R.id.activity_reset_pwd_edit_new_pwd, "field 'activityResetPwdEditNewPwd'", CustomEditText.class);
    // password_visible is bound only as an ImageView field here; this binding attaches no click
    // listener to it.
    target.passwordVisible = finder.findRequiredViewAsType(source, R.id.password_visible, "field 'passwordVisible'", ImageView.class);
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.lineOldPwd = finder.findRequiredView(source, R.id.line_old_pwd, "field 'lineOldPwd'");
    target.lineNewPwd = finder.findRequiredView(source, R.id.line_new_pwd, "field 'lineNewPwd'");
    // The complete button serves as both field and click source, so it is found as a View, cast to
    // Button and kept in completeView.
    View view = finder.findRequiredView(source, R.id.activity_reset_pwd_btn_complete, "field 'activityResetPwdBtnComplete' and method 'onClick'");
    target.activityResetPwdBtnComplete = finder.castView(view, R.id.activity_reset_pwd_btn_complete, "field 'activityResetPwdBtnComplete'", Button.class);
    completeView = view;
    // Both listeners pass the clicked view on, so onClick must branch on it to tell complete from
    // back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_back has no activity field; backView is the only place this binding holds it.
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
    // target is null only after an earlier unbind has finished, so this check makes unbind
    // single-use and stops it before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.activityResetPwdEditOldPwd = null;
    target.activityResetPwdEditNewPwd = null;
    target.passwordVisible = null;
    target.guestUserDetailBg = null;
    target.lineOldPwd = null;
    target.lineNewPwd = null;
    target.activityResetPwdBtnComplete = null;

    completeView = null;
    backView = null;

    this.target = null;
  }
}
