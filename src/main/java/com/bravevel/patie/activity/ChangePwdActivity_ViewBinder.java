/*
 * Hooks ChangePwdActivity into ButterKnife: bind delegates to bindActivity, which returns a
 * ChangePwdActivityBinding built from the target, finder and source as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangePwdActivity_ViewBinder implements ViewBinder<ChangePwdActivity> {
  @Override
  public Unbinder bind(Finder finder, ChangePwdActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ChangePwdActivity target, Object source) {
    return new ChangePwdActivityBinding<>(target, finder, source);
  }
}
