/*
 * ButterKnife binder that casts the target to UnitySpaceTravelActivity and returns a
 * UnitySpaceTravelActivityBinding for its views.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnitySpaceTravelActivity_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return bindViews(finder, (UnitySpaceTravelActivity) target, source);
  }

  public Unbinder bindViews(Finder finder, UnitySpaceTravelActivity target, Object source) {
    return new UnitySpaceTravelActivityBinding<>(target, finder, source);
  }
}
