/*
 * Butter Knife entry point for CollectionActivity: bind builds a CollectionActivityBinding from
 * the target, finder and source and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CollectionActivity_ViewBinder implements ViewBinder<CollectionActivity> {
  @Override
  public Unbinder bind(Finder finder, CollectionActivity target, Object source) {
    return new CollectionActivityBinding<>(target, finder, source);
  }
}
