package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands ButterKnife a new binding that fills CardPostGoHolder's annotated view fields.
 */
public final class CardPostGoHolder_ViewBinder implements ViewBinder<CardPostGoHolder> {
  @Override
  public Unbinder bind(Finder finder, CardPostGoHolder target, Object source) {
    return new CardPostGoHolder_ViewBinding<>(target, finder, source);
  }
}
