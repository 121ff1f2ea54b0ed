/*
 * Lets ButterKnife bind a MultiSelectDialog by returning a MultiSelectDialogUnbinder built from
 * the target, the finder and the source.
 */
package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiSelectDialog_ViewBinder implements ViewBinder<MultiSelectDialog> {
  @Override
  public Unbinder bind(Finder finder, MultiSelectDialog target, Object source) {
    return new MultiSelectDialogUnbinder<>(target, finder, source);
  }
}
