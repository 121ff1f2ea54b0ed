/*
 * Butter Knife view binder for SettingNotifyFragment: bind hands off to createUnbinder, which
 * builds a SettingNotifyFragmentBinding from the target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingNotifyFragment_ViewBinder implements ViewBinder<SettingNotifyFragment> {

  @Override
  public Unbinder bind(Finder finder,SettingNotifyFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,SettingNotifyFragment target, Object source) {
    return new SettingNotifyFragmentBinding<>(target, finder, source);
  }


}
