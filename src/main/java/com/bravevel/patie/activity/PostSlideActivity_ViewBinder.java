/*
 * Binds PostSlideActivity by building a PostSlideActivity_ViewBinding for the given target, finder
 * and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostSlideActivity_ViewBinder implements ViewBinder<PostSlideActivity> {
  @Override
  public Unbinder bind(Finder finder, PostSlideActivity target, Object source) {
    return new PostSlideActivity_ViewBinding<>(target, finder, source);
  }
}
