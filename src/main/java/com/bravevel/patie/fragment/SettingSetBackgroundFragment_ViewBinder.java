/*
 * Builds the ButterKnife binding for a SettingSetBackgroundFragment as a new
 * SettingSetBackgroundFragmentUnbinder.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingSetBackgroundFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // The cast throws ClassCastException if target is of another type.
    return createUnbinder(finder, (SettingSetBackgroundFragment) target, source);
  }

  public Unbinder createUnbinder(Finder finder, SettingSetBackgroundFragment target, Object source) {
    return new SettingSetBackgroundFragmentUnbinder<>(target, finder, source);
  }
}
