/*
 * Connects FindPasswordActivity to ButterKnife's view binding. bind passes its arguments to
 * bindActivity, which returns a new FindPasswordActivityBinding as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPasswordActivity_ViewBinder implements ViewBinder<com.bravevel.patie.activity.FindPasswordActivity> {
  @Override public Unbinder bind(final Finder finder, final com.bravevel.patie.activity.FindPasswordActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, com.bravevel.patie.activity.FindPasswordActivity target, Object source) {
    return new FindPasswordActivityBinding<>(target, finder, source);
  }
}
