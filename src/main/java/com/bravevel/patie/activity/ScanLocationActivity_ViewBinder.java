/*
 * Adapts ButterKnife's untyped ViewBinder call to ScanLocationActivity: bind casts the target, and
 * bindTarget wraps it, the finder and the source in a ScanLocationActivityBinding, which is
 * returned as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScanLocationActivity_ViewBinder implements ViewBinder {


  @Override
  public Unbinder bind(final Finder finder,
      final Object target,
      Object source) {


    return bindTarget(finder, (ScanLocationActivity) target,
        source);
  }

  public Unbinder bindTarget(Finder finder, ScanLocationActivity target,
      Object source
  ) {


    return new ScanLocationActivityBinding<>(target, finder,
        source);
  }

}
