/*
 * ButterKnife view binder for PostSlideFragment: bind casts the target to that fragment and
 * delegates to bindTarget, which returns a new PostSlideFragmentBinder built from target, finder
 * and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostSlideFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (PostSlideFragment) target, source);
  }

  public Unbinder bindTarget(Finder finder, PostSlideFragment target, Object source) {
    return new PostSlideFragmentBinder<>(target, finder, source);
  }
}
