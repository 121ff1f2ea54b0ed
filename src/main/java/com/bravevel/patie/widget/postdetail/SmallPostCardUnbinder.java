/*
 * Binds the preview card's Fresco image view, type badge and content label when constructed, and
 * clears them on unbind; clearing target last makes a repeated unbind throw IllegalStateException.
 */
package com.bravevel.patie.widget.postdetail;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class SmallPostCardUnbinder<T extends SmallPostCard> implements Unbinder {
  protected T target;

  public SmallPostCardUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The thumbnail must be a FrescoImageView in the layout, or this required, typed lookup fails
    // with an exception.
    target.smallPostCardImg = finder.findRequiredViewAsType(source, R.id.small_post_card_img, "field 'smallPostCardImg'", FrescoImageView.class);
    target.smallPostCardImgType = finder.findRequiredViewAsType(source, R.id.small_post_card_img_type, "field 'smallPostCardImgType'", ImageView.class);
    target.smallPostCardContent = finder.findRequiredViewAsType(source, R.id.small_post_card_content, "field 'smallPostCardContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smallPostCardImg = null;
    target.smallPostCardImgType = null;
    target.smallPostCardContent = null;

    this.target = null;
  }
}
