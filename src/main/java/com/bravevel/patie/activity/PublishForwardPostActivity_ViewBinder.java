/*
 * Implements ButterKnife's ViewBinder for PublishForwardPostActivity: bind delegates to
 * createBinding, which returns a new PublishForwardPostActivityBinding built from the target,
 * finder and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PublishForwardPostActivity_ViewBinder implements ViewBinder<PublishForwardPostActivity> {
  @Override public Unbinder bind(Finder finder, PublishForwardPostActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(final Finder finder, final PublishForwardPostActivity target,
      Object source) {
    return new PublishForwardPostActivityBinding<>(target, finder, source);
  }
}
