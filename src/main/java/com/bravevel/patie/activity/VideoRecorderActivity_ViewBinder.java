/*
 * Connects VideoRecorderActivity to ButterKnife: bind casts the target and bindTarget returns a
 * VideoRecorderActivityBinding over the given finder and source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoRecorderActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (VideoRecorderActivity) target, source);
  }

  public Unbinder bindTarget(Finder finder, VideoRecorderActivity target, Object source) {
    return new VideoRecorderActivityBinding<>(target, finder, source);
  }
}
