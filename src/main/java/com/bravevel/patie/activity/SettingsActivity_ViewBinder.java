/*
 * ButterKnife binder for SettingsActivity: bind casts the target and returns a
 * SettingsActivity_ViewBinding, which also serves as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsActivity_ViewBinder implements ViewBinder {
  @Override 
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (SettingsActivity)target, source);
  }
  
  public Unbinder createUnbinder(Finder finder, SettingsActivity target, Object source) {
    return new SettingsActivity_ViewBinding<>(target, finder, source);
  }
}
