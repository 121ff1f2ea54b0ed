/*
 * Assigns a VideoSeekbar's five controls, including the play and pause button, the current and
 * total time labels, the seek bar and a hide button, from the views found in source. No listeners
 * are attached here. unbind sets all five fields back to null, and like the other bindings it
 * throws if called a second time.
 */
package com.bravevel.patie.widget;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class VideoSeekbarBinding<T extends VideoSeekbar> implements Unbinder {
    protected T target;

    public VideoSeekbarBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup fails with an exception naming the quoted field if its id is absent from
        // source.
        target.imagePlayPause = finder.findRequiredViewAsType(source, R.id.image_play_pause, "field 'imagePlayPause'", ImageButton.class);
        target.textViewNow = finder.findRequiredViewAsType(source, R.id.textView_now, "field 'textViewNow'", TextView.class);
        target.seekbarProcess = finder.findRequiredViewAsType(source, R.id.seekbar_process, "field 'seekbarProcess'", SeekBar.class);
        target.textViewTotal = finder.findRequiredViewAsType(source, R.id.textView_total, "field 'textViewTotal'", TextView.class);
        target.imageSeekStopHide = finder.findRequiredViewAsType(source, R.id.image_seek_stop_hide, "field 'imageSeekStopHide'", ImageButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run once; after that the target is null and this check throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imagePlayPause = null;
        target.textViewNow = null;
        target.seekbarProcess = null;
        target.textViewTotal = null;
        target.imageSeekStopHide = null;

        this.target = null;
    }
}
