package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ButterKnife view binder for AudioSeekbar: bind casts the target and defers to bindTarget, which
 * returns a VideoSeekbarUnbinder built from the target, finder and source.
 */
public final class AudioSeekbar_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (AudioSeekbar) target, source);
  }

  public Unbinder bindTarget(Finder finder, AudioSeekbar target, Object source) {
    return new VideoSeekbarUnbinder<>(target, finder, source);
  }
}
