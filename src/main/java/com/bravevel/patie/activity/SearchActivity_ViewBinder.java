/*
 * Adapts ButterKnife's untyped ViewBinder call to SearchActivity: bind casts the target, and
 * bindTarget returns a SearchActivityBinding built from target, finder and source as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchActivity_ViewBinder implements ViewBinder {


  @Override
  public Unbinder bind(final Finder finder,
      final Object target,
      Object source) {


    return bindTarget(finder, (SearchActivity) target,
        source);
  }

  public Unbinder bindTarget(Finder finder, SearchActivity target,
      Object source
  ) {


    return new SearchActivityBinding<>(target, finder,
        source);
  }

}
