/*
 * Fills the image field of a CardPromotionActionHolder with the required FrescoImageView found in
 * the source. unbind sets the field back to null and clears target, so calling it twice throws
 * IllegalStateException.
 */
package com.bravevel.patie.holder;


import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class CardPromotionActionHolder_ViewBinding<T extends CardPromotionActionHolder> implements Unbinder {
  protected T target;

  public CardPromotionActionHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", FrescoImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    this.target = null;
  }
}
