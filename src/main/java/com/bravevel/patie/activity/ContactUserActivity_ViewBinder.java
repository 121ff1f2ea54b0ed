/*
 * Butter Knife view binder for ContactUserActivity: bind creates a ContactUserActivityBinding for
 * the target, which is the Unbinder that releases it.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactUserActivity_ViewBinder implements ViewBinder<ContactUserActivity> {
  @Override
  public Unbinder bind(Finder finder, ContactUserActivity target, Object source) {
    return new ContactUserActivityBinding<>(target, finder, source);
  }
}
