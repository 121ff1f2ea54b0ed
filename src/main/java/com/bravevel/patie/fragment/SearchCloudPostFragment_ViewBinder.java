package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder for SearchCloudPostFragment; a target of any other type fails the cast in
 * bind.
 */
public final class SearchCloudPostFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (SearchCloudPostFragment) target, source);
  }

  public Unbinder bindTarget(Finder finder, SearchCloudPostFragment target, Object source) {
    return new SearchCloudPostFragmentBinder<>(target, finder, source);
  }
}
