/*
 * Gives ButterKnife a new ItemCollectionHolder_ViewBinding, whose constructor looks up every bound
 * view; that object is returned as the Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemCollectionHolder_ViewBinder implements ViewBinder<ItemCollectionHolder> {
  @Override
  public Unbinder bind(Finder finder, ItemCollectionHolder target, Object source) {
    return new ItemCollectionHolder_ViewBinding<>(target, finder, source);
  }
}
