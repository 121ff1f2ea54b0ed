/*
 * Binds a PostCommentTab by constructing a PostCommentTabUnbinder from the finder, target and
 * source, and returns it so the bindings can be released later.
 */
package com.bravevel.patie.widget.postdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCommentTab_ViewBinder implements ViewBinder<PostCommentTab> {
  @Override
  public Unbinder bind(Finder finder, final PostCommentTab target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, PostCommentTab target, Object source) {
    return new PostCommentTabUnbinder<PostCommentTab>(target, finder, source);
  }
}
