/*
 * Implements ButterKnife's ViewBinder for VideoSeekbar: bind forwards to createUnbinder, which
 * wraps the target, finder and source in a new VideoSeekbarBinding and returns it as the Unbinder.
 */
package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoSeekbar_ViewBinder implements ViewBinder<VideoSeekbar> {
  @Override
  public Unbinder bind(Finder finder, VideoSeekbar target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, VideoSeekbar target,
      Object source) {
    return new VideoSeekbarBinding<>(target, finder, source);
  }
}
