/*
 * Butter Knife binder for GuestUserDetailActivity: bind returns a GuestUserDetailActivityBinder
 * created from the target, finder and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class GuestUserDetailActivity_ViewBinder implements ViewBinder<GuestUserDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, GuestUserDetailActivity target, Object source) {
    return new GuestUserDetailActivityBinder<>(target, finder, source);
  }
}
