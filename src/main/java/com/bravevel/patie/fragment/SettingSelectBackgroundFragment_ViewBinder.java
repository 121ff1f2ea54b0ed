/*
 * Butter Knife view binder for SettingSelectBackgroundFragment: bind hands off to createUnbinder,
 * which builds a SettingSelectBackgroundFragmentBinding from the target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingSelectBackgroundFragment_ViewBinder implements ViewBinder<SettingSelectBackgroundFragment> {

  @Override
  public Unbinder bind(Finder finder,SettingSelectBackgroundFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,SettingSelectBackgroundFragment target, Object source) {
    return new SettingSelectBackgroundFragmentBinding<>(target, finder, source);
  }


}
