/*
 * Performs the ButterKnife lookups for ItemCollectionHolder. The constructor finds each view by id
 * in the source and stores it in the holder's package-visible field, and unbind clears those
 * fields again. The holder's fields must therefore stay non-private, and each id must exist in the
 * inflated layout with the stated class. A non-null target marks a live binding, so unbind works
 * only once.
 */
package com.bravevel.patie.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemCollectionHolder_ViewBinding<T extends ItemCollectionHolder> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails with the quoted field description when an id is absent or its
   * view has another class. A layout change therefore surfaces at bind time rather than as a null
   * later.
   */
  public ItemCollectionHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.userAvatar = finder.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", FrescoImageView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.collectionImage = finder.findRequiredViewAsType(source, R.id.collection_image, "field 'collectionImage'", FrescoImageView.class);
    target.itemPlayer = finder.findRequiredViewAsType(source, R.id.item_player, "field 'itemPlayer'", ImageView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.itemCollectionPlayerLayout = finder.findRequiredViewAsType(source, R.id.item_collection_player_layout, "field 'itemCollectionPlayerLayout'", FrameLayout.class);
    target.contentImage = finder.findRequiredViewAsType(source, R.id.content_image, "field 'contentImage'", FrescoImageView.class);
    target.contentLayout = finder.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.layoutSmallCardPostPlayAnimation = finder.findRequiredViewAsType(source, R.id.layout_small_card_post_play_animation, "field 'layoutSmallCardPostPlayAnimation'", ImageView.class);
    target.layoutSmallCardPostPlayTime = finder.findRequiredViewAsType(source, R.id.layout_small_card_post_play_time, "field 'layoutSmallCardPostPlayTime'", TextView.class);
    target.soundLayout = finder.findRequiredViewAsType(source, R.id.sound_layout, "field 'soundLayout'", RelativeLayout.class);
    target.postLayout = finder.findRequiredViewAsType(source, R.id.post_layout, "field 'postLayout'", LinearLayout.class);
    target.imageIcon = finder.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", ImageView.class);
    target.fileName = finder.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.fileDescription = finder.findRequiredViewAsType(source, R.id.file_description, "field 'fileDescription'", TextView.class);
    target.fileLayout = finder.findRequiredViewAsType(source, R.id.file_layout, "field 'fileLayout'", RelativeLayout.class);
  }

  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userAvatar = null;
    target.time = null;
    target.userName = null;
    target.collectionImage = null;
    target.itemPlayer = null;
    target.content = null;
    target.itemCollectionPlayerLayout = null;
    target.contentImage = null;
    target.contentLayout = null;
    target.layoutSmallCardPostPlayAnimation = null;
    target.layoutSmallCardPostPlayTime = null;
    target.soundLayout = null;
    target.postLayout = null;
    target.imageIcon = null;
    target.fileName = null;
    target.fileDescription = null;
    target.fileLayout = null;

    // Dropping the reference releases the holder and arms the check above.
    this.target = null;
  }
}
