/*
 * Binds five required views from a source onto the fields of an AudioSeekbar target through
 * ButterKnife's Finder. unbind clears those fields and then the target. No click listeners are
 * attached, so unbinding only nulls references, and a second unbind returns early. Each lookup
 * fails with its description if the id is missing or the view has another type.
 */
package com.bravevel.patie.widget;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class VideoSeekbarUnbinder<T extends AudioSeekbar> implements Unbinder {
  protected T target;

  public VideoSeekbarUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.imagePlayPause = finder.findRequiredViewAsType(source, R.id.image_play_pause, "field 'imagePlayPause'", ImageButton.class);
    target.textViewNow = finder.findRequiredViewAsType(source, R.id.textView_now, "field 'textViewNow'", TextView.class);
    target.seekbarProcess = finder.findRequiredViewAsType(source, R.id.seekbar_process, "field 'seekbarProcess'", SeekBar.class);
    target.textViewTotal = finder.findRequiredViewAsType(source, R.id.textView_total, "field 'textViewTotal'", TextView.class);
    target.imageSeekStopHide = finder.findRequiredViewAsType(source, R.id.image_seek_stop_hide, "field 'imageSeekStopHide'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      return;
    }
    target.imagePlayPause = null;
    target.textViewNow = null;
    target.seekbarProcess = null;
    target.textViewTotal = null;
    target.imageSeekStopHide = null;
    this.target = null;
  }
}
