/*
 * Attaches the comment dialog's emoji edit bar and its surrounding layout at construction, and
 * drops both on unbind, which is valid just once.
 */
package com.bravevel.patie.widget.postdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.emoji.EditTextBar;

public class PostDetailCommentDialogUnbinder<T extends PostDetailCommentDialog> implements Unbinder {
  protected T target;

  public PostDetailCommentDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.postDetailEditBar = finder.findRequiredViewAsType(source, R.id.post_detail_edit_bar, "field 'postDetailEditBar'", EditTextBar.class);
    // Fetched as a plain view with no type check, unlike the edit bar above.
    target.postDetailCommentEditLayout = finder.findRequiredView(source, R.id.post_detail_comment_edit_layout, "field 'postDetailCommentEditLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postDetailEditBar = null;
    target.postDetailCommentEditLayout = null;

    this.target = null;
  }
}
