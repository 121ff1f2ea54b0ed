/*
 * Finds the draft row's title, date and clickable container by id in the given source and assigns
 * them to the holder's fields. unbind clears them and the stored target, and a second unbind
 * throws.
 */
package com.bravevel.patie.holder;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class PostDraftHolder_ViewBinding<T extends PostDraftHolder> implements Unbinder {
  protected T target;

  public PostDraftHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and type-checked; a missing view, or a container that is not a
    // RelativeLayout, makes binding fail immediately.
    target.itemPostDraftLayoutTitle = finder.findRequiredViewAsType(source, R.id.item_post_draft_layout_title, "field 'itemPostDraftLayoutTitle'", TextView.class);
    target.itemPostDraftLayoutDate = finder.findRequiredViewAsType(source, R.id.item_post_draft_layout_date, "field 'itemPostDraftLayoutDate'", TextView.class);
    target.itemPostDraftLayoutMain = finder.findRequiredViewAsType(source, R.id.item_post_draft_layout_main, "field 'itemPostDraftLayoutMain'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemPostDraftLayoutTitle = null;
    target.itemPostDraftLayoutDate = null;
    target.itemPostDraftLayoutMain = null;

    // Clearing target is what marks these bindings as released, so the null check above rejects
    // any further unbind.
    this.target = null;
  }
}
