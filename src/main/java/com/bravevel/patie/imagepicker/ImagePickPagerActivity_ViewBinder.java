/*
 * Connects ButterKnife to ImagePickPagerActivity: bind forwards to bindTarget, which returns a new
 * ImagePickPagerBinder built from the target, finder and source as the Unbinder for these
 * bindings.
 */
package com.bravevel.patie.imagepicker;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ImagePickPagerActivity_ViewBinder implements ViewBinder<ImagePickPagerActivity> {
  @Override
  public Unbinder bind(Finder finder, ImagePickPagerActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, ImagePickPagerActivity target, Object source) {
    return new ImagePickPagerBinder<>(target, finder, source);
  }
}
