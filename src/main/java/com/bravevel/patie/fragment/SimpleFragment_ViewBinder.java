/*
 * Builds the ButterKnife binding for a SimpleFragment as a new SimpleFragmentBinding.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SimpleFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // The cast lets createUnbinder take the concrete type; any other target class throws
    // ClassCastException.
    return createUnbinder(finder, (SimpleFragment) target, source);
  }

  public Unbinder createUnbinder(Finder finder, SimpleFragment target, Object source) {
    return new SimpleFragmentBinding<>(target, finder, source);
  }
}
