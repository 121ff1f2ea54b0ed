/*
 * Creates the binding that fills and later clears a CardDynamicsHolder's view fields, returning it
 * as the Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardDynamicsHolder_ViewBinder implements ViewBinder<CardDynamicsHolder> {
  @Override
  public Unbinder bind(Finder finder, CardDynamicsHolder target, Object source) {
    return new CardDynamicsHolder_ViewBinding<>(target, finder, source);
  }
}
