/*
 * Connects a CardRingAttention to its ten views. The constructor stores the target and looks up
 * each view by id in the source with its expected type, assigning it to the matching holder field.
 * unbind nulls every field and then the target. Each binding supports one unbind, since unbind
 * refuses to run once the target is gone.
 */
package com.bravevel.patie.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class CardRingAttention_ViewBinding<T extends CardRingAttention> implements Unbinder {
  protected T target;

  public CardRingAttention_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws with the field name
    // in the message, so the inflated layout must contain all ten ids with these types.
    target.cardRingAttentionBg = finder.findRequiredViewAsType(source, R.id.card_ring_attention_bg, "field 'cardRingAttentionBg'", FrescoImageView.class);
    target.cardRingAttentionContent = finder.findRequiredViewAsType(source, R.id.card_ring_attention_content, "field 'cardRingAttentionContent'", TextView.class);
    target.cardRingAttentionPersonImg = finder.findRequiredViewAsType(source, R.id.card_ring_attention_person_img, "field 'cardRingAttentionPersonImg'", FrescoImageView.class);
    target.cardRingAttentionName = finder.findRequiredViewAsType(source, R.id.card_ring_attention_name, "field 'cardRingAttentionName'", TextView.class);
    target.cardRingAttentionDate = finder.findRequiredViewAsType(source, R.id.card_ring_attention_date, "field 'cardRingAttentionDate'", TextView.class);
    target.cardRingAttentionLayout = finder.findRequiredViewAsType(source, R.id.card_ring_attention_layout, "field 'cardRingAttentionLayout'", FrameLayout.class);
    target.cardRingAttentionSeekbarBtn = finder.findRequiredViewAsType(source, R.id.card_ring_attention_seekbar_btn, "field 'cardRingAttentionSeekbarBtn'", ImageView.class);
    target.cardRingSeekbarLayout = finder.findRequiredViewAsType(source, R.id.card_ring_seekbar_layout, "field 'cardRingSeekbarLayout'", RelativeLayout.class);
    target.cardRingAttentionImgCount = finder.findRequiredViewAsType(source, R.id.card_ring_attention_img_count, "field 'cardRingAttentionImgCount'", TextView.class);
    target.cardRingAttentionRepost = finder.findRequiredViewAsType(source, R.id.card_ring_attention_repost, "field 'cardRingAttentionRepost'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws IllegalStateException rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardRingAttentionBg = null;
    target.cardRingAttentionContent = null;
    target.cardRingAttentionPersonImg = null;
    target.cardRingAttentionName = null;
    target.cardRingAttentionDate = null;
    target.cardRingAttentionLayout = null;
    target.cardRingAttentionSeekbarBtn = null;
    target.cardRingSeekbarLayout = null;
    target.cardRingAttentionImgCount = null;
    target.cardRingAttentionRepost = null;

    // Clearing the target last lets the check above detect a repeated unbind.
    this.target = null;
  }
}
