/*
 * Binds FansFollowActivity's views by returning a new FansFollowActivityBinding built from the
 * target, finder and source. bind simply delegates to bindViews.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FansFollowActivity_ViewBinder implements ViewBinder<FansFollowActivity> {
  @Override
  public Unbinder bind(Finder finder, FansFollowActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, FansFollowActivity target, Object source) {
    return new FansFollowActivityBinding<>(target, finder, source);
  }

}
