/*
 * Wires the action bar's comment label and its like, keep and share icons from the source view at
 * construction, then releases all four references in unbind. The target field doubles as a
 * one-shot guard: unbind nulls it, so calling unbind again throws IllegalStateException.
 */
package com.bravevel.patie.widget.postdetail;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class PostActionBarUnbinder<T extends PostActionBar> implements Unbinder {
  protected T target;

  public PostActionBarUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type aborts construction with an
    // exception.
    target.postActionBarComment = finder.findRequiredViewAsType(source, R.id.post_action_bar_comment, "field 'postActionBarComment'", TextView.class);
    target.postActionBarLike = finder.findRequiredViewAsType(source, R.id.post_action_bar_like, "field 'postActionBarLike'", ImageView.class);
    target.postActionBarKeep = finder.findRequiredViewAsType(source, R.id.post_action_bar_keep, "field 'postActionBarKeep'", ImageView.class);
    target.postActionBarShare = finder.findRequiredViewAsType(source, R.id.post_action_bar_share, "field 'postActionBarShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postActionBarComment = null;
    target.postActionBarLike = null;
    target.postActionBarKeep = null;
    target.postActionBarShare = null;

    this.target = null;
  }
}
