/*
 * Fills the commentNothingText field of a CommonNothingHolder with the required TextView from the
 * source, and nulls it again on unbind. A second unbind throws IllegalStateException because
 * target is already cleared.
 */
package com.bravevel.patie.holder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class CommonNothingHolder_ViewBinding<T extends CommonNothingHolder> implements Unbinder {
  protected T target;

  public CommonNothingHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.commentNothingText = finder.findRequiredViewAsType(source, R.id.comment_nothing_text, "field 'commentNothingText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentNothingText = null;

    this.target = null;
  }
}
