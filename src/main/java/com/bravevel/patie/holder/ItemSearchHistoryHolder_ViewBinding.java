/*
 * Looks up the history text, the divider and the delete button in the given source by id and
 * stores them on the holder; unbind clears those fields and the stored target.
 */
package com.bravevel.patie.holder;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class ItemSearchHistoryHolder_ViewBinding<T extends ItemSearchHistoryHolder> implements Unbinder {
  protected T target;

  public ItemSearchHistoryHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a view missing from the layout, or of the wrong type, makes
    // binding fail at once rather than leaving a null field.
    target.history = finder.findRequiredViewAsType(source, R.id.history, "field 'history'", TextView.class);
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.delete = finder.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageButton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.history = null;
    target.line = null;
    target.delete = null;

    this.target = null;
  }
}
