/*
 * Binds the required RecyclerView with id post_detail_comment_recycler into
 * postDetailCommentRecycler and nulls it on unbind, which throws IllegalStateException on a second
 * call because target is already cleared.
 */
package com.bravevel.patie.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class PostDetailCommentFragmentBinder<T extends PostDetailCommentFragment> implements Unbinder {
  protected T target;

  public PostDetailCommentFragmentBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.postDetailCommentRecycler = finder.findRequiredViewAsType(source, R.id.post_detail_comment_recycler, "field 'postDetailCommentRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postDetailCommentRecycler = null;

    this.target = null;
  }
}
