/*
 * Connects a CardPostGoHolder to its image view and location text view by id. Both lookups are
 * required, so a missing or mistyped view makes binding throw. unbind nulls both fields and the
 * target, and a second call throws IllegalStateException.
 */
package com.bravevel.patie.holder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class CardPostGoHolder_ViewBinding<T extends CardPostGoHolder> implements Unbinder {
  protected T target;

  public CardPostGoHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.postGoImg = finder.findRequiredViewAsType(source, R.id.post_go_img, "field 'postGoImg'", FrescoImageView.class);
    target.postGoLocationText = finder.findRequiredViewAsType(source, R.id.post_go_location_text, "field 'postGoLocationText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postGoImg = null;
    target.postGoLocationText = null;

    this.target = null;
  }
}
