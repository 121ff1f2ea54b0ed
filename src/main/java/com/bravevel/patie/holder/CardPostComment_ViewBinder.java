/*
 * Hands binding of a CardPostComment to CardPostComment_ViewBinding, passing target, finder and
 * source through unchanged.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardPostComment_ViewBinder implements ViewBinder<CardPostComment> {
  @Override
  public Unbinder bind(Finder finder, CardPostComment target, Object source) {
    return new CardPostComment_ViewBinding<>(target, finder, source);
  }
}
