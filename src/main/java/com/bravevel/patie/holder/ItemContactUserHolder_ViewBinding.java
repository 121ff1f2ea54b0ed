/*
 * Looks up the views with ids avatar, user_name and btn_follow in the source and stores them in
 * the fields of an ItemContactUserHolder. The lookup fails if any of them is missing or has
 * another type. unbind nulls the three fields and then target, so a second call throws
 * IllegalStateException.
 */
package com.bravevel.patie.holder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemContactUserHolder_ViewBinding<T extends ItemContactUserHolder> implements Unbinder {
  protected T target;

  public ItemContactUserHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", FrescoImageView.class);
    target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.btnFollow = finder.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.userName = null;
    target.btnFollow = null;

    this.target = null;
  }
}
