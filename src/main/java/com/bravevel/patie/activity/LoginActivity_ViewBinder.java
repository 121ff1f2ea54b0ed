/*
 * Connects LoginActivity's bound views and click handlers by returning a LoginActivity_ViewBinding
 * for the target; bind only delegates to createUnbinder, and the returned Unbinder releases those
 * bindings.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override
  public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  /** Simply create the unbinder for the binding class. */
  public Unbinder createUnbinder(Finder finder, LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<>(target, finder, source);
  }
}
