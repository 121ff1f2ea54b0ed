/*
 * ButterKnife binder that casts the target to VideoReViewActivity and returns a
 * VideoReViewActivityBinding for its views.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoReViewActivity_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return bindViews(finder, (VideoReViewActivity) target, source);
  }

  public Unbinder bindViews(Finder finder, VideoReViewActivity target, Object source) {
    return new VideoReViewActivityBinding<>(target, finder, source);
  }
}
