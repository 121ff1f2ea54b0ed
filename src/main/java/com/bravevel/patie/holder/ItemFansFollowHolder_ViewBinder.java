/*
 * Supplies ButterKnife's bind step for ItemFansFollowHolder by building an
 * ItemFansFollowHolder_ViewBinding from the target, finder and source and returning it as the
 * Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemFansFollowHolder_ViewBinder implements ViewBinder<ItemFansFollowHolder> {
  @Override public Unbinder bind(Finder finder, ItemFansFollowHolder target, Object source) {
    return new ItemFansFollowHolder_ViewBinding<>(target, finder, source);
  }
}
