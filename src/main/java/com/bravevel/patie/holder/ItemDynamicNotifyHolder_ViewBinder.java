/*
 * Supplies ButterKnife's bind step for ItemDynamicNotifyHolder by building an
 * ItemDynamicNotifyHolder_ViewBinding from the target, finder and source and returning it as the
 * Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemDynamicNotifyHolder_ViewBinder implements ViewBinder<ItemDynamicNotifyHolder> {
  @Override public Unbinder bind(Finder finder, ItemDynamicNotifyHolder target, Object source) {
    return new ItemDynamicNotifyHolder_ViewBinding<>(target, finder, source);
  }
}
