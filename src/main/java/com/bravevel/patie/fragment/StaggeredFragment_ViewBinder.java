/*
 * Builds the ButterKnife binding for a StaggeredFragment or any subclass as a new
 * StaggeredFragmentBinding.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StaggeredFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // The cast throws ClassCastException for a target that is not a StaggeredFragment.
    return createUnbinder(finder, (StaggeredFragment) target, source);
  }

  public Unbinder createUnbinder(Finder finder, StaggeredFragment target, Object source) {
    return new StaggeredFragmentBinding<>(target, finder, source);
  }
}
