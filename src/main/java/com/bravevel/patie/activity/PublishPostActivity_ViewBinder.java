/*
 * Implements ButterKnife's ViewBinder for PublishPostActivity: bind passes the finder, target and
 * source to createBinding, which wraps them in a new PublishPostActivityBinding.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PublishPostActivity_ViewBinder implements ViewBinder<PublishPostActivity> {
  @Override public Unbinder bind(Finder finder, PublishPostActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(final Finder finder, final PublishPostActivity target,
      Object source) {
    return new PublishPostActivityBinding<>(target, finder, source);
  }
}
