/*
 * Supplies the binding object for an ItemBlackListHolder, and the returned Unbinder later clears
 * its views and button listener.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemBlackListHolder_ViewBinder implements ViewBinder<ItemBlackListHolder> {
  @Override
  public Unbinder bind(Finder finder, ItemBlackListHolder target, Object source) {
    return new ItemBlackListHolder_ViewBinding<>(target, finder, source);
  }
}
