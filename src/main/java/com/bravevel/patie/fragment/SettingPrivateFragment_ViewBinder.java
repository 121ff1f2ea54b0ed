/*
 * Butter Knife view binder for SettingPrivateFragment: bind hands off to createUnbinder, which
 * builds a SettingPrivateFragmentBinding from the target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingPrivateFragment_ViewBinder implements ViewBinder<SettingPrivateFragment> {

  @Override
  public Unbinder bind(Finder finder,SettingPrivateFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,SettingPrivateFragment target, Object source) {
    return new SettingPrivateFragmentBinding<>(target, finder, source);
  }


}
