/*
 * Binds PostDetailActivity by building a PostDetailActivity_ViewBinding for the given target,
 * finder and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDetailActivity_ViewBinder implements ViewBinder<PostDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, PostDetailActivity target, Object source) {
    return new PostDetailActivity_ViewBinding<>(target, finder, source);
  }
}
