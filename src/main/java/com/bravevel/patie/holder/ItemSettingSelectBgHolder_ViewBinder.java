/*
 * Binds an ItemSettingSelectBgHolder by creating its ItemSettingSelectBgHolder_ViewBinding, which
 * is returned so the caller can later unbind it.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemSettingSelectBgHolder_ViewBinder implements ViewBinder<ItemSettingSelectBgHolder> {
  @Override public Unbinder bind(Finder finder, ItemSettingSelectBgHolder target, Object source) {
    return new ItemSettingSelectBgHolder_ViewBinding<>(target, finder, source);
  }
}
