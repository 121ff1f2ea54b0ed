/*
 * Binds FileDetailActivity's views by returning a new FileDetailActivityBinding built from the
 * target, finder and source. bind simply delegates to bindViews.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FileDetailActivity_ViewBinder implements ViewBinder<FileDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, FileDetailActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, FileDetailActivity target, Object source) {
    return new FileDetailActivityBinding<>(target, finder, source);
  }

}
