package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder for SearchBaseFragment; a target of any other type fails the cast in bind.
 */
public final class SearchBaseFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (SearchBaseFragment) target, source);
  }

  public Unbinder bindTarget(Finder finder, SearchBaseFragment target, Object source) {
    return new SearchBaseFragmentBinder<>(target, finder, source);
  }
}
