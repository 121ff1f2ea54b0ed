/*
 * Implements ButterKnife's ViewBinder for TransparentDialog: bind hands the finder, target and
 * source to createUnbinder, which returns a new TransparentDialogBinding as the Unbinder.
 */
package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TransparentDialog_ViewBinder implements ViewBinder<TransparentDialog> {
  @Override
  public Unbinder bind(Finder finder, TransparentDialog target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, TransparentDialog target, Object source) {
    return new TransparentDialogBinding<>(target, finder, source);
  }
}
