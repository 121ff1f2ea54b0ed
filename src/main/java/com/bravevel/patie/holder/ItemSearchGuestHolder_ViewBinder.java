/*
 * Binds an ItemSearchGuestHolder by creating its ItemSearchGuestHolder_ViewBinding, which is
 * returned as the Unbinder that later clears the fields.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemSearchGuestHolder_ViewBinder implements ViewBinder<ItemSearchGuestHolder> {
  @Override public Unbinder bind(Finder finder, ItemSearchGuestHolder target, Object source) {
    return new ItemSearchGuestHolder_ViewBinding<>(target, finder, source);
  }
}
