/*
 * Binds a CloudGuestFragment by passing the target, finder and source to a new
 * CloudGuestFragmentUnbinder, which bind returns as the Unbinder.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudGuestFragment_ViewBinder implements ViewBinder<CloudGuestFragment> {
  @Override public Unbinder bind(Finder finder, CloudGuestFragment target, Object source) {
    return new CloudGuestFragmentUnbinder<>(target, finder, source);
  }
}
