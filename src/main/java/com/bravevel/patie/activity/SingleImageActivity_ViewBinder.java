/*
 * ButterKnife view binder: it casts the target to SingleImageActivity and returns a
 * SingleImageActivityBinding built from target, finder and source as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SingleImageActivity_ViewBinder
  implements ViewBinder
{
  @Override
  public Unbinder bind(Finder finder, Object target, Object source)
  {
    return bindTarget(finder, (SingleImageActivity)target, source);
  }

  public Unbinder bindTarget(Finder finder, SingleImageActivity target, Object source)
  {
    return new SingleImageActivityBinding<>(target, finder, source);
  }
}
