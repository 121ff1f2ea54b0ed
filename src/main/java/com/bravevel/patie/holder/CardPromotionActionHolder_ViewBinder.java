/*
 * Hands binding of a CardPromotionActionHolder to CardPromotionActionHolder_ViewBinding, passing
 * target, finder and view source through unchanged.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardPromotionActionHolder_ViewBinder implements ViewBinder<CardPromotionActionHolder> {
  @Override
  public Unbinder bind(Finder finder, CardPromotionActionHolder target, Object source) {
    return new CardPromotionActionHolder_ViewBinding<>(target, finder, source);
  }
}
