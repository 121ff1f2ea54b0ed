/*
 * Hooks ChangePhoneActivity into ButterKnife: bind delegates to bindActivity, which returns a
 * ChangePhoneActivityBinding built from the target, finder and source as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangePhoneActivity_ViewBinder implements ViewBinder<ChangePhoneActivity> {
  @Override
  public Unbinder bind(Finder finder, ChangePhoneActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ChangePhoneActivity target, Object source) {
    return new ChangePhoneActivityBinding<>(target, finder, source);
  }
}
