/*
 * ButterKnife binder for GuestMainActivity: bind wraps the target, finder and source in a new
 * GuestMainActivity_ViewBinding and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuestMainActivity_ViewBinder implements ViewBinder<GuestMainActivity> {
  @Override
  public Unbinder bind(Finder finder, GuestMainActivity target, Object source) {
    return new GuestMainActivity_ViewBinding<>(target, finder, source);
  }
}
