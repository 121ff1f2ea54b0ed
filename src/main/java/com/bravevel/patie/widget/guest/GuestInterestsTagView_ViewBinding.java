/*
 * Fills the four view fields of a GuestInterestsTagView from a source looked up through
 * ButterKnife's Finder; on unbind it drops only its own reference, and the view fields it set stay
 * filled.
 */
package com.bravevel.patie.widget.guest;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import co.lujun.androidtagview.TagContainerLayout;

import com.bravevel.patie.R;

/**
 * Binds the views of {@link GuestInterestsTagView}.
 */
public class GuestInterestsTagView_ViewBinding<T extends GuestInterestsTagView> implements Unbinder {
  protected T target;

  public GuestInterestsTagView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup must find a view of this id and class or the Finder throws, and the quoted text
    // names the field in that error.
    target.guestInterestsItemTop = finder.findRequiredViewAsType(source, R.id.guest_interests_item_top, "field 'guestInterestsItemTop'", ImageView.class);
    target.guestInterestsItemTag = finder.findRequiredViewAsType(source, R.id.guest_interests_item_tag, "field 'guestInterestsItemTag'", TagContainerLayout.class);
    target.guestInterestsItemArrow = finder.findRequiredViewAsType(source, R.id.guest_interests_item_arrow, "field 'guestInterestsItemArrow'", ImageView.class);
    target.guestInterestsItemText = finder.findRequiredViewAsType(source, R.id.guest_interests_item_text, "field 'guestInterestsItemText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Release the reference held by this binding
    target = null;
  }
}
