/*
 * Binds a PostDraftHolder by creating its PostDraftHolder_ViewBinding and returning that as the
 * Unbinder.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDraftHolder_ViewBinder implements ViewBinder<PostDraftHolder> {
  @Override public Unbinder bind(Finder finder, PostDraftHolder target, Object source) {
    return new PostDraftHolder_ViewBinding<>(target, finder, source);
  }
}
