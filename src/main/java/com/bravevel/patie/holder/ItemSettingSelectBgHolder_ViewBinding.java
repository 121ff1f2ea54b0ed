/*
 * Finds the thumbnail and check-mark views by id in the given source and assigns them to the
 * holder; unbind nulls them and the stored target.
 */
package com.bravevel.patie.holder;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.SquareFrescoImageView;

public class ItemSettingSelectBgHolder_ViewBinding<T extends ItemSettingSelectBgHolder> implements Unbinder {
  protected T target;

  public ItemSettingSelectBgHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both lookups are required and type-checked, so a missing view or a view of another class
    // fails binding instead of leaving a null field.
    target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", SquareFrescoImageView.class);
    target.isChecked = finder.findRequiredViewAsType(source, R.id.is_checked, "field 'isChecked'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.isChecked = null;

    this.target = null;
  }
}
