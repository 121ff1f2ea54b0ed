/*
 * ButterKnife ViewBinder for ContactChooseAdapter.ViewHolder; bind returns a new
 * ContactChooseAdapter$ViewHolder_ViewBinding as the holder's Unbinder.
 */
package com.bravevel.patie.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactChooseAdapter$ViewHolder_ViewBinder implements ViewBinder<ContactChooseAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ContactChooseAdapter.ViewHolder target, Object source) {
    return new ContactChooseAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
