/*
 * Binds a PostActionBar by handing the finder, target and source to a new PostActionBarUnbinder,
 * which is returned so the caller can release the bindings later.
 */
package com.bravevel.patie.widget.postdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostActionBar_ViewBinder implements ViewBinder<PostActionBar> {
  @Override
  public Unbinder bind(Finder finder, final PostActionBar target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, PostActionBar target, Object source) {
    return new PostActionBarUnbinder<PostActionBar>(target, finder, source);
  }
}
