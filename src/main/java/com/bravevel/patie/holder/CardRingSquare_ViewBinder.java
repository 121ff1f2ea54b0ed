/*
 * Creates the binding object for a CardRingSquare, and the Unbinder it returns later clears the
 * holder's view fields.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardRingSquare_ViewBinder implements ViewBinder<CardRingSquare> {
  @Override
  public Unbinder bind(Finder finder, CardRingSquare target, Object source) {
    return new CardRingSquare_ViewBinding<>(target, finder, source);
  }
}
