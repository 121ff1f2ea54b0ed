/*
 * Implements ButterKnife's ViewBinder for ShareDialog: bind delegates to createUnbinder, which
 * builds a ShareDialogBinding from the target, finder and source and returns it as the Unbinder.
 */
package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareDialog_ViewBinder implements ViewBinder<ShareDialog> {
  @Override
  public Unbinder bind(Finder finder, ShareDialog target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, ShareDialog target, Object source) {
    return new ShareDialogBinding<>(target, finder, source);
  }
}
