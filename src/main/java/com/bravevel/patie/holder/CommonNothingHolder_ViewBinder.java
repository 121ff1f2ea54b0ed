/*
 * Supplies the binding object for a CommonNothingHolder from the given finder and source, and the
 * returned Unbinder later clears the bound view.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommonNothingHolder_ViewBinder implements ViewBinder<CommonNothingHolder> {
  @Override
  public Unbinder bind(Finder finder, CommonNothingHolder target, Object source) {
    return new CommonNothingHolder_ViewBinding<>(target, finder, source);
  }
}
