/*
 * ButterKnife view binder for PostDetailCommentFragment: bind casts the untyped target to that
 * fragment and hands it to bindTarget, which returns a new PostDetailCommentFragmentBinder built
 * from the target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDetailCommentFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (PostDetailCommentFragment) target, source);
  }

  public Unbinder bindTarget(Finder finder, PostDetailCommentFragment target, Object source) {
    return new PostDetailCommentFragmentBinder<>(target, finder, source);
  }
}
