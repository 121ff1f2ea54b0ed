/*
 * Lets ButterKnife bind CloudRingAttentionFragment by returning a CloudRingAttentionFragmentBinder
 * built from the target, finder and source.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudRingAttentionFragment_ViewBinder implements ViewBinder<CloudRingAttentionFragment> {
  @Override
  public Unbinder bind(Finder finder, CloudRingAttentionFragment target, Object source) {
    return new CloudRingAttentionFragmentBinder<>(target, finder, source);
  }
}
