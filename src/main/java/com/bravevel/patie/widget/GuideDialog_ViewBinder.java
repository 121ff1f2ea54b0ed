/*
 * Connects ButterKnife to GuideDialog by returning a GuideDialog_ViewBinding that binds the
 * target's views through the given finder and source.
 */
package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuideDialog_ViewBinder implements ViewBinder<GuideDialog> {
  @Override
  public Unbinder bind(Finder finder, GuideDialog target, Object source) {
    return new GuideDialog_ViewBinding<>(target, finder, source);
  }
}
