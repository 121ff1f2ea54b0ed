/*
 * Creates a GuestUserDetailInfoView_ViewBinding for the target from the given finder and source,
 * and returns it as the Unbinder that releases those bindings.
 */
package com.bravevel.patie.widget.guest;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class GuestUserDetailInfoView_ViewBinder implements ViewBinder<GuestUserDetailInfoView> {
  public Unbinder bind(Finder finder, GuestUserDetailInfoView target, Object source) {
    return new GuestUserDetailInfoView_ViewBinding<>(target, finder, source);
  }
}
