/*
 * Hands binding of a CardRingAttention to CardRingAttention_ViewBinding, passing target, finder
 * and source through unchanged.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardRingAttention_ViewBinder implements ViewBinder<CardRingAttention> {
  @Override
  public Unbinder bind(Finder finder, CardRingAttention target, Object source) {
    return new CardRingAttention_ViewBinding<>(target, finder, source);
  }
}
