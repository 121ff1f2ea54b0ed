/*
 * Gives ButterKnife a binding for a CloudRingFragment by building a CloudRingFragmentBinder over
 * the given finder and source. The returned Unbinder undoes that binding.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudRingFragment_ViewBinder implements ViewBinder<CloudRingFragment> {
  @Override
  public Unbinder bind(Finder finder, CloudRingFragment target, Object source) {
    return new CloudRingFragmentBinder<>(target, finder, source);
  }
}
