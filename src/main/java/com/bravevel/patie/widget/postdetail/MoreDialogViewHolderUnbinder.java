/*
 * Looks up the view holder's TextView in the source when constructed and clears the reference on
 * unbind, which may run only once.
 */
package com.bravevel.patie.widget.postdetail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class MoreDialogViewHolderUnbinder<T extends PostDetailMoreDialog.ViewHolder> implements Unbinder {
  protected T target;

  public MoreDialogViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Fails with an exception if the source has no view with this id or the view is not a
    // TextView.
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    this.target = null;
  }
}
