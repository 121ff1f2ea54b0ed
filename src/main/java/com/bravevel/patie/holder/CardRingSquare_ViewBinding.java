/*
 * Looks up each view of the card layout by id and writes it into the matching field of the
 * CardRingSquare holder, then sets them all back to null on unbind. The constructor performs every
 * lookup, so creating this object is the binding step itself. unbind works once: it leaves target
 * null, and a second call throws. The quoted field names appear in the error raised when a view is
 * missing or has the wrong type.
 */
package com.bravevel.patie.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class CardRingSquare_ViewBinding<T extends CardRingSquare> implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  public CardRingSquare_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // the layout must contain all thirteen ids below.
    target.cardRingSquareImg = finder.findRequiredViewAsType(source, R.id.card_ring_square_img, "field 'cardRingSquareImg'", FrescoImageView.class);
    target.cardRingSquareText = finder.findRequiredViewAsType(source, R.id.card_ring_square_text, "field 'cardRingSquareText'", TextView.class);
    target.cardRingSquareLikeTv = finder.findRequiredViewAsType(source, R.id.card_ring_square_like_tv, "field 'cardRingSquareLikeTv'", TextView.class);
    target.cardRingSquareCommentTv = finder.findRequiredViewAsType(source, R.id.card_ring_square_comment_tv, "field 'cardRingSquareCommentTv'", TextView.class);
    target.cardRingSquareShareTv = finder.findRequiredViewAsType(source, R.id.card_ring_square_share_tv, "field 'cardRingSquareShareTv'", TextView.class);
    target.cardRingSquarePersonImg = finder.findRequiredViewAsType(source, R.id.card_ring_square_person_img, "field 'cardRingSquarePersonImg'", FrescoImageView.class);
    target.cardRingSquareName = finder.findRequiredViewAsType(source, R.id.card_ring_square_name, "field 'cardRingSquareName'", TextView.class);
    target.cardRingSquareTime = finder.findRequiredViewAsType(source, R.id.card_ring_square_time, "field 'cardRingSquareTime'", TextView.class);
    target.cardRingSquareSeekbarBtn = finder.findRequiredViewAsType(source, R.id.card_ring_square_seekbar_btn, "field 'cardRingSquareSeekbarBtn'", ImageView.class);
    target.cardRingSquareSeekbarLayout = finder.findRequiredViewAsType(source, R.id.card_ring_square_seekbar_layout, "field 'cardRingSquareSeekbarLayout'", RelativeLayout.class);
    target.cardRingSquareImgCount = finder.findRequiredViewAsType(source, R.id.card_ring_square_img_count, "field 'cardRingSquareImgCount'", TextView.class);
    target.cardRingSquareTop = finder.findRequiredViewAsType(source, R.id.card_ring_square_top, "field 'cardRingSquareTop'", TextView.class);
    target.cardRingSquareRepost = finder.findRequiredViewAsType(source, R.id.card_ring_square_repost, "field 'cardRingSquareRepost'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references means the holder no longer keeps the item's views alive.
    target.cardRingSquareImg = null;
    target.cardRingSquareText = null;
    target.cardRingSquareLikeTv = null;
    target.cardRingSquareCommentTv = null;
    target.cardRingSquareShareTv = null;
    target.cardRingSquarePersonImg = null;
    target.cardRingSquareName = null;
    target.cardRingSquareTime = null;
    target.cardRingSquareSeekbarBtn = null;
    target.cardRingSquareSeekbarLayout = null;
    target.cardRingSquareImgCount = null;
    target.cardRingSquareTop = null;
    target.cardRingSquareRepost = null;

    this.target = null;
  }
}
