/*
 * Fills in the audio card's play button, animation image and duration label from the source at
 * construction, and clears all three in unbind. Setting target to null last turns any second
 * unbind into an IllegalStateException.
 */
package com.bravevel.patie.widget.postdetail;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class SmallPostAudioCardUnbinder<T extends SmallPostAudioCard> implements Unbinder {
  protected T target;

  public SmallPostAudioCardUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.layoutSmallCardPostAudioBtn = finder.findRequiredViewAsType(source, R.id.layout_small_card_post_audio_btn, "field 'layoutSmallCardPostAudioBtn'", ImageView.class);
    // Required, and the card later casts this image's drawable to AnimationDrawable, so the layout
    // must supply one there.
    target.layoutSmallCardPostPlayAnimation = finder.findRequiredViewAsType(source, R.id.layout_small_card_post_play_animation, "field 'layoutSmallCardPostPlayAnimation'", ImageView.class);
    target.layoutSmallCardPostPlayTime = finder.findRequiredViewAsType(source, R.id.layout_small_card_post_play_time, "field 'layoutSmallCardPostPlayTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutSmallCardPostAudioBtn = null;
    target.layoutSmallCardPostPlayAnimation = null;
    target.layoutSmallCardPostPlayTime = null;

    this.target = null;
  }
}
