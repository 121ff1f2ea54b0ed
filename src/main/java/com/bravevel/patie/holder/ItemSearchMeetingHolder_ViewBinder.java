/*
 * Binds an ItemSearchMeetingHolder by constructing its ItemSearchMeetingHolder_ViewBinding and
 * returning it as the Unbinder for later clean-up.
 */
package com.bravevel.patie.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemSearchMeetingHolder_ViewBinder implements ViewBinder<ItemSearchMeetingHolder> {
  @Override public Unbinder bind(Finder finder, ItemSearchMeetingHolder target, Object source) {
    return new ItemSearchMeetingHolder_ViewBinding<>(target, finder, source);
  }
}
