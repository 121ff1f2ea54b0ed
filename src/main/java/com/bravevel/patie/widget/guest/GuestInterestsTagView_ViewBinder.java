package com.bravevel.patie.widget.guest;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Lets ButterKnife bind GuestInterestsTagView's fields by creating its view binding, whose
 * Unbinder later releases those view references.
 */
public final class GuestInterestsTagView_ViewBinder implements ViewBinder<GuestInterestsTagView> {
  @Override
  public Unbinder bind(Finder finder, GuestInterestsTagView target, Object source) {
    return new GuestInterestsTagView_ViewBinding<>(target, finder, source);
  }
}
