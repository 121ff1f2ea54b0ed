/*
 * Lets ButterKnife bind GuestDetailHeadView's fields by creating its view binding, whose Unbinder
 * later releases those view references.
 */
package com.bravevel.patie.widget.guest;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuestDetailHeadView_ViewBinder implements ViewBinder<GuestDetailHeadView> {
  @Override
  public Unbinder bind(Finder finder, GuestDetailHeadView target, Object source) {
    return new GuestDetailHeadView_ViewBinding<>(target, finder, source);
  }
}
