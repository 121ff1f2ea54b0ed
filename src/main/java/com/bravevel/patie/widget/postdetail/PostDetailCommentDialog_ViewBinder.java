/*
 * Binds a PostDetailCommentDialog by creating a PostDetailCommentDialogUnbinder over the finder,
 * target and source, and returns that unbinder so the caller can release the bound views
 * afterwards.
 */
package com.bravevel.patie.widget.postdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDetailCommentDialog_ViewBinder implements ViewBinder<PostDetailCommentDialog> {
  @Override
  public Unbinder bind(Finder finder, final PostDetailCommentDialog target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, PostDetailCommentDialog target, Object source) {
    return new PostDetailCommentDialogUnbinder<PostDetailCommentDialog>(target, finder, source);
  }
}
