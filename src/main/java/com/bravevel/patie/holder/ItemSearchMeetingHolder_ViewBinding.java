/*
 * Looks up the avatar image and three text views (ids user_name, time and content) in the source
 * and stores them in the fields of an ItemSearchMeetingHolder. The lookup fails if any of them is
 * missing or has another type. unbind nulls all four fields and then target, so a second call
 * throws IllegalStateException.
 */
package com.bravevel.patie.holder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemSearchMeetingHolder_ViewBinding<T extends ItemSearchMeetingHolder> implements Unbinder {
  protected T target;

  public ItemSearchMeetingHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", FrescoImageView.class);
    target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.userName = null;
    target.time = null;
    target.content = null;

    this.target = null;
  }
}
