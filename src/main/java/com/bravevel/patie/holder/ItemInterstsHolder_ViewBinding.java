/*
 * Binds the check-mark ImageView and the name TextView of an interest row into the holder by id,
 * failing when either id is not found or has another type. Unbinding nulls both fields, and a
 * second unbind throws IllegalStateException.
 */
package com.bravevel.patie.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class ItemInterstsHolder_ViewBinding<T extends ItemInterstsHolder> implements Unbinder {
  protected T target;

  public ItemInterstsHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.interestsSelectItemSelect = finder.findRequiredViewAsType(source, R.id.interests_select_item_select, "field 'interestsSelectItemSelect'", ImageView.class);
    target.interestsSelectItemText = finder.findRequiredViewAsType(source, R.id.interests_select_item_text, "field 'interestsSelectItemText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.interestsSelectItemSelect = null;
    target.interestsSelectItemText = null;

    this.target = null;
  }
}
