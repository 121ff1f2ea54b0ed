/*
 * Connects a CardPostComment to its views. The constructor looks up five views by id in the source
 * and stores them in the holder's fields, and unbind clears those fields and the stored target.
 */
package com.bravevel.patie.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class CardPostComment_ViewBinding<T extends CardPostComment> implements Unbinder {
  protected T target;

  public CardPostComment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws with the field name in its message if the id is absent or the
    // view has another type, so the layout must contain all five ids.
    target.layoutPostCommentImg = finder.findRequiredViewAsType(source, R.id.layout_post_comment_img, "field 'layoutPostCommentImg'", FrescoImageView.class);
    target.layoutPostCommentName = finder.findRequiredViewAsType(source, R.id.layout_post_comment_name, "field 'layoutPostCommentName'", TextView.class);
    target.layoutPostCommentDate = finder.findRequiredViewAsType(source, R.id.layout_post_comment_date, "field 'layoutPostCommentDate'", TextView.class);
    target.layoutPostCommentContent = finder.findRequiredViewAsType(source, R.id.layout_post_comment_content, "field 'layoutPostCommentContent'", TextView.class);
    target.layoutPostPersonLayout = finder.findRequiredViewAsType(source, R.id.layout_post_person_layout, "field 'layoutPostPersonLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutPostCommentImg = null;
    target.layoutPostCommentName = null;
    target.layoutPostCommentDate = null;
    target.layoutPostCommentContent = null;
    target.layoutPostPersonLayout = null;

    this.target = null;
  }
}
