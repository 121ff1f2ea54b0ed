/*
 * Hands ButterKnife's bind request for MyDynamicsActivity to MyDynamicsActivityBinder, which does
 * the view lookup.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyDynamicsActivity_ViewBinder implements ViewBinder<MyDynamicsActivity> {
  @Override
  public Unbinder bind(Finder finder, final MyDynamicsActivity target, Object source) {
    // Each call creates a new binder, returned as the Unbinder that later releases these views.
    return new MyDynamicsActivityBinder<>(target, finder, source);
  }
}
