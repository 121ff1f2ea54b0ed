/*
 * Binds PostDraftActivity by building a PostDraftActivity_ViewBinding for the given target, finder
 * and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDraftActivity_ViewBinder implements ViewBinder<PostDraftActivity> {
  @Override
  public Unbinder bind(Finder finder, PostDraftActivity target, Object source) {
    return new PostDraftActivity_ViewBinding<>(target, finder, source);
  }
}
