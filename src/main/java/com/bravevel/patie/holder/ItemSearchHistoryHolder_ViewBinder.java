package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding object that fills the holder's view fields from the given source.
 */
public final class ItemSearchHistoryHolder_ViewBinder implements ViewBinder<ItemSearchHistoryHolder> {
  @Override public Unbinder bind(Finder finder, ItemSearchHistoryHolder target, Object source) {
    return new ItemSearchHistoryHolder_ViewBinding<>(target, finder, source);
  }
}
