/*
 * ButterKnife view binder: bind hands finder, target activity and source to
 * AddContanctActivityBinding, and that new instance is returned as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddContanctActivity_ViewBinder implements ViewBinder<AddContanctActivity> {
  @Override
  public Unbinder bind(Finder finder, AddContanctActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, AddContanctActivity target, Object source) {
    return new AddContanctActivityBinding<>(target, finder, source);
  }
}
