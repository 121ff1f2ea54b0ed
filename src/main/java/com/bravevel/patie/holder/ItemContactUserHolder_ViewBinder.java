/*
 * Gives ButterKnife an ItemContactUserHolder_ViewBinding built for the target and source; that
 * object is returned as the Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemContactUserHolder_ViewBinder implements ViewBinder<ItemContactUserHolder> {
  @Override
  public Unbinder bind(Finder finder, ItemContactUserHolder target, Object source) {
    return new ItemContactUserHolder_ViewBinding<>(target, finder, source);
  }
}
