/*
 * Creates the binding that attaches a CardHorizontalPersonItem's views, returning it as the
 * Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardHorizontalPersonItem_ViewBinder implements ViewBinder<CardHorizontalPersonItem> {
  @Override
  public Unbinder bind(Finder finder, CardHorizontalPersonItem target, Object source) {
    return new CardHorizontalPersonItem_ViewBinding<>(target, finder, source);
  }
}
