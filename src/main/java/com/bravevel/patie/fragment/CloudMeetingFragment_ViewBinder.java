/*
 * Lets ButterKnife bind CloudMeetingFragment by returning a CloudMeetingFragmentUnbinder built
 * from the target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudMeetingFragment_ViewBinder implements ViewBinder<CloudMeetingFragment> {
  @Override
  public Unbinder bind(Finder finder, CloudMeetingFragment target, Object source) {
    return new CloudMeetingFragmentUnbinder<>(target, finder, source);
  }
}
