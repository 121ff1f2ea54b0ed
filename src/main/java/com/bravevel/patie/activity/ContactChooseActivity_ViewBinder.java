/*
 * Butter Knife entry point for ContactChooseActivity: bind builds a ContactChooseActivityBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactChooseActivity_ViewBinder implements ViewBinder<ContactChooseActivity> {
  @Override
  public Unbinder bind(Finder finder, ContactChooseActivity target, Object source) {
    return new ContactChooseActivityBinding<>(target, finder, source);
  }
}
