/*
 * Binds a SmallPostCard by creating its unbinder, whose constructor does the view lookups; bind
 * only forwards to bindViews.
 */
package com.bravevel.patie.widget.postdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmallPostCard_ViewBinder implements ViewBinder<SmallPostCard> {
  @Override public Unbinder bind(Finder finder, SmallPostCard target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, SmallPostCard target, Object source) {
    return new SmallPostCardUnbinder<>(target, finder, source);
  }
}
