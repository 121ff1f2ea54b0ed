/*
 * Butter Knife view binder for SettingGeneralFragment: bind hands off to createUnbinder, which
 * builds a GeneralFragmentUnbinder from the target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingGeneralFragment_ViewBinder implements ViewBinder<SettingGeneralFragment> {

  @Override
  public Unbinder bind(Finder finder,SettingGeneralFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,SettingGeneralFragment target, Object source) {
    return new GeneralFragmentUnbinder<>(target, finder, source);
  }


}
