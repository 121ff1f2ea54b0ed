/*
 * ButterKnife entry point for PlayerActivity: bind passes the target, finder and source to a new
 * binding object and returns it as the Unbinder.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerActivity_ViewBinder implements ViewBinder<PlayerActivity> {
  @Override public Unbinder bind(Finder finder, PlayerActivity target, Object source) {
    return new PlayerActivityBinding<>(target, finder, source);
  }
}
