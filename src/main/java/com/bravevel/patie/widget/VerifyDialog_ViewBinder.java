/*
 * Implements ButterKnife's ViewBinder for VerifyDialog: bind delegates to createUnbinder, which
 * returns a new VerifyDialogBinding built from the target, finder and source.
 */
package com.bravevel.patie.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerifyDialog_ViewBinder implements ViewBinder<VerifyDialog> {
  @Override
  public Unbinder bind(Finder finder, VerifyDialog target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, VerifyDialog target, Object source) {
    return new VerifyDialogBinding<>(target, finder, source);
  }
}
