/*
 * Connects BindPhoneActivity to ButterKnife: bind hands the target, finder and source to a new
 * BindPhoneActivityBinding and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindPhoneActivity_ViewBinder implements ViewBinder<BindPhoneActivity> {
  @Override public Unbinder bind(Finder finder, BindPhoneActivity target, Object source) {
    return new BindPhoneActivityBinding<>(target, finder, source);
  }
}
