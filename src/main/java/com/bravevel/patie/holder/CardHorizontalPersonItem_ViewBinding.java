/*
 * Fills the layoutHorPersonItemImg field of a CardHorizontalPersonItem with the required
 * FrescoImageView found in the source, and clears that field again on unbind. A second unbind
 * throws IllegalStateException because target is by then null.
 */
package com.bravevel.patie.holder;


import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class CardHorizontalPersonItem_ViewBinding<T extends CardHorizontalPersonItem> implements Unbinder {
  protected T target;

  public CardHorizontalPersonItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.layoutHorPersonItemImg = finder.findRequiredViewAsType(source, R.id.layout_hor_person_item_img, "field 'layoutHorPersonItemImg'", FrescoImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutHorPersonItemImg = null;

    this.target = null;
  }
}
