/*
 * Supplies ButterKnife's bind step for ItemInterstsHolder by returning a new
 * ItemInterstsHolder_ViewBinding as the Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemInterstsHolder_ViewBinder implements ViewBinder<ItemInterstsHolder> {
  @Override public Unbinder bind(Finder finder, ItemInterstsHolder target, Object source) {
    return new ItemInterstsHolder_ViewBinding<>(target, finder, source);
  }
}
