/*
 * Binds a GuestInterestsView by passing the target, finder and source to a new
 * GuestInterestsViewUnbinder, which it returns.
 */
package com.bravevel.patie.widget.guest;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuestInterestsView_ViewBinder implements ViewBinder<GuestInterestsView> {
  @Override
  public Unbinder bind(Finder finder, GuestInterestsView target, Object source) {
    return new GuestInterestsViewUnbinder<>(target, finder, source);
  }
}
