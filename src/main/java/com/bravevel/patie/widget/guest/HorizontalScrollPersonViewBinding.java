/*
 * Looks up the person text view and recycler in the source by id and stores them in the target's
 * fields, failing if either is absent or of the wrong type. unbind clears both fields and drops
 * the target.
 */
package com.bravevel.patie.widget.guest;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class HorizontalScrollPersonViewBinding<T extends HorizontalScrollPersonView> implements Unbinder {
  protected T target;

  public HorizontalScrollPersonViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.horizontalScrollPersonText = finder.findRequiredViewAsType(source, R.id.horizontal_scroll_person_text, "field 'horizontalScrollPersonText'", TextView.class);
    target.horizontalScrollPersonRecycler = finder.findRequiredViewAsType(source, R.id.horizontal_scroll_person_recycler, "field 'horizontalScrollPersonRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.horizontalScrollPersonText = null;
    target.horizontalScrollPersonRecycler = null;

    this.target = null;
  }
}
