/*
 * Looks up each view of the notification row by id in the given source and stores it in the
 * matching field of the holder. Unbinding clears all those fields again. The Finder decides how
 * the source is searched. Required lookups fail at bind time when an id is not found or the view
 * has another type, and the quoted field name labels that error.
 */
package com.bravevel.patie.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemDynamicNotifyHolder_ViewBinding<T extends ItemDynamicNotifyHolder> implements Unbinder {
  protected T target;

  public ItemDynamicNotifyHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.userAvatar = finder.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", FrescoImageView.class);
    target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.notifyMessage = finder.findRequiredViewAsType(source, R.id.notify_message, "field 'notifyMessage'", TextView.class);
    target.sourceImage = finder.findRequiredViewAsType(source, R.id.source_image, "field 'sourceImage'", FrescoImageView.class);
    target.itemPlayer = finder.findRequiredViewAsType(source, R.id.item_player, "field 'itemPlayer'", ImageView.class);
    target.sourceContent = finder.findRequiredViewAsType(source, R.id.source_content, "field 'sourceContent'", TextView.class);
    // The divider is kept as a plain View, so no type check is made for it.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;
    target.userAvatar = null;
    target.userName = null;
    target.notifyMessage = null;
    target.sourceImage = null;
    target.itemPlayer = null;
    target.sourceContent = null;
    target.line = null;

    this.target = null;
  }
}
