/*
 * Creates a GuestUserInfoView_ViewBinding for the target from the given finder and source and
 * returns it as the Unbinder releasing those bindings.
 */
package com.bravevel.patie.widget.guest;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class GuestUserInfoView_ViewBinder implements ViewBinder<GuestUserInfoView> {
  public Unbinder bind(Finder finder, GuestUserInfoView target, Object source) {
    return new GuestUserInfoView_ViewBinding<>(target, finder, source);
  }
}
