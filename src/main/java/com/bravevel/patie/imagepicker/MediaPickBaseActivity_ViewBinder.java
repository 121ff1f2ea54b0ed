/*
 * Connects ButterKnife to MediaPickBaseActivity: bind forwards to bindTarget, which returns a new
 * MediaPickBaseBinder built from the target, finder and source as the Unbinder for these bindings.
 */
package com.bravevel.patie.imagepicker;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MediaPickBaseActivity_ViewBinder implements ViewBinder<MediaPickBaseActivity> {
  @Override
  public Unbinder bind(Finder finder, MediaPickBaseActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, MediaPickBaseActivity target, Object source) {
    return new MediaPickBaseBinder<>(target, finder, source);
  }
}
