/*
 * Gives ButterKnife a binder for LoginSubActivity that creates a LoginSubActivityBinder for the
 * target, finder and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginSubActivity_ViewBinder implements ViewBinder<LoginSubActivity> {
  @Override
  public Unbinder bind(Finder finder, LoginSubActivity target, Object source) {
    return new LoginSubActivityBinder<>(target, finder, source);
  }
}
