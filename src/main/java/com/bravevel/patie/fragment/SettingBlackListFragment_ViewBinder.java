/*
 * ButterKnife view binder for SettingBlackListFragment: bind casts the target to that fragment and
 * delegates to bindTarget, which returns a new SettingBlackListFragmentBinder built from target,
 * finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingBlackListFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (SettingBlackListFragment) target, source);
  }

  public Unbinder bindTarget(Finder finder, SettingBlackListFragment target, Object source) {
    return new SettingBlackListFragmentBinder<>(target, finder, source);
  }
}
