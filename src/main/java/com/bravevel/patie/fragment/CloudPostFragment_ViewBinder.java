/*
 * Lets ButterKnife bind CloudPostFragment by returning a CloudPostFragmentBinder built from the
 * target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudPostFragment_ViewBinder implements ViewBinder<CloudPostFragment> {
  @Override
  public Unbinder bind(Finder finder, CloudPostFragment target, Object source) {
    return new CloudPostFragmentBinder<>(target, finder, source);
  }
}
