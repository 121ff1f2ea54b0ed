/*
 * ButterKnife binder for LocationActivity: bind delegates to createUnbinder, which returns a
 * LocationActivityBinder built from the target, finder and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LocationActivity_ViewBinder implements ViewBinder<LocationActivity> {
  @Override
  public Unbinder bind(Finder finder, LocationActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, LocationActivity target, Object source) {
  	return new LocationActivityBinder<>(target, finder, source);
  }
}
