/*
 * Binds two TextView tabs and their enclosing LinearLayout onto the comment tab widget, and nulls
 * them on unbind so the widget no longer holds its views.
 */
package com.bravevel.patie.widget.postdetail;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class PostCommentTabUnbinder<T extends PostCommentTab> implements Unbinder {
  protected T target;

  public PostCommentTabUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Both tab ids are looked up as TextView, so changing a tab to another view type in the layout
    // makes this lookup throw.
    target.layoutPostCommentTab = finder.findRequiredViewAsType(source, R.id.layout_post_comment_tab, "field 'layoutPostCommentTab'", TextView.class);
    target.layoutPostLikeTab = finder.findRequiredViewAsType(source, R.id.layout_post_like_tab, "field 'layoutPostLikeTab'", TextView.class);
    target.layoutPostCommentTabLayout = finder.findRequiredViewAsType(source, R.id.layout_post_comment_tab_layout, "field 'layoutPostCommentTabLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutPostCommentTab = null;
    target.layoutPostLikeTab = null;
    target.layoutPostCommentTabLayout = null;

    // Clearing target is what makes a repeated unbind fail fast.
    this.target = null;
  }
}
