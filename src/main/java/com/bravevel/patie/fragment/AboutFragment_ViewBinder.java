/*
 * Binds an AboutFragment by passing the target, finder and source to a new AboutFragmentUnbinder,
 * which bind returns as the Unbinder.
 */
package com.bravevel.patie.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutFragment_ViewBinder implements ViewBinder<AboutFragment> {
  @Override public Unbinder bind(Finder finder, AboutFragment target, Object source) {
    return new AboutFragmentUnbinder<>(target, finder, source);
  }
}
