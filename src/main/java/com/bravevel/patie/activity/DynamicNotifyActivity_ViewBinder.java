/*
 * Binds DynamicNotifyActivity's views by returning a new DynamicNotifyActivityBinding built from
 * the target, finder and source. bind simply delegates to bindViews.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class DynamicNotifyActivity_ViewBinder implements ViewBinder<DynamicNotifyActivity> {
  @Override
  public Unbinder bind(Finder finder, DynamicNotifyActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, DynamicNotifyActivity target, Object source) {
    return new DynamicNotifyActivityBinding<>(target, finder, source);
  }

}
