/*
 * Entry point for binding a SmallPostAudioCard: bind delegates to bindViews, which returns an
 * unbinder whose constructor does all the view lookups.
 */
package com.bravevel.patie.widget.postdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmallPostAudioCard_ViewBinder implements ViewBinder<SmallPostAudioCard> {
  @Override public Unbinder bind(Finder finder, SmallPostAudioCard target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, SmallPostAudioCard target, Object source) {
    return new SmallPostAudioCardUnbinder<>(target, finder, source);
  }
}
