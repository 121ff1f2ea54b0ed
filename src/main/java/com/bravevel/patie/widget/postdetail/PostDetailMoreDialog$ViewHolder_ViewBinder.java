/*
 * Binds a PostDetailMoreDialog.ViewHolder by creating a MoreDialogViewHolderUnbinder over the
 * finder, target and source and returning it, so each menu row can release its bound text view
 * later.
 */
package com.bravevel.patie.widget.postdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDetailMoreDialog$ViewHolder_ViewBinder implements ViewBinder<PostDetailMoreDialog.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final PostDetailMoreDialog.ViewHolder target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, PostDetailMoreDialog.ViewHolder target, Object source) {
    return new MoreDialogViewHolderUnbinder<PostDetailMoreDialog.ViewHolder>(target, finder, source);
  }
}
