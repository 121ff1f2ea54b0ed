/*
 * Supplies the binder for HorizontalScrollPersonView: each bind call creates a new
 * HorizontalScrollPersonViewBinding from the finder, target and source, and returns it as the
 * Unbinder.
 */
package com.bravevel.patie.widget.guest;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HorizontalScrollPersonView_ViewBinder implements ViewBinder<HorizontalScrollPersonView> {
  @Override
  public Unbinder bind(Finder finder, HorizontalScrollPersonView target, Object source) {
    return new HorizontalScrollPersonViewBinding<>(target, finder, source);
  }
}
