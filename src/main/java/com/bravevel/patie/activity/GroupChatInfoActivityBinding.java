/*
 * Binds a GroupChatInfoActivity's background FrescoImageView and back ImageView into its fields;
 * unbind() clears both and target, and throws IllegalStateException if called twice.
 */
package com.bravevel.patie.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class GroupChatInfoActivityBinding<T extends GroupChatInfoActivity> implements Unbinder {
  protected T target;

  public GroupChatInfoActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    // btn_back is bound only as a field, and this binding attaches no click listener to it.
    target.btnBack = finder.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestUserDetailBg = null;
    target.btnBack = null;

    this.target = null;
  }
}
