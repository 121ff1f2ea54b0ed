/*
 * ButterKnife view binder: it casts the target to SingleChatInfoActivity and passes target, finder
 * and source to a SingleChatInfoActivityBinding, which is returned as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SingleChatInfoActivity_ViewBinder
  implements ViewBinder
{
  @Override
  public Unbinder bind(Finder finder, Object target, Object source)
  {
    return bindTarget(finder, (SingleChatInfoActivity)target, source);
  }

  public Unbinder bindTarget(Finder finder, SingleChatInfoActivity target, Object source)
  {
    return new SingleChatInfoActivityBinding<>(target, finder, source);
  }
}
