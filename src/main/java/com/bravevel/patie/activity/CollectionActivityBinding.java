/*
 * Binds a CollectionActivity's title, background FrescoImageView and AudioSeekbar into its fields,
 * and wires the back button to the activity's no-argument onClick(). unbind() clears those fields,
 * detaches the back listener and nulls target, so a second unbind throws IllegalStateException.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.AudioSeekbar;

import lib.lhh.fiv.library.FrescoImageView;

public class CollectionActivityBinding<T extends CollectionActivity> implements Unbinder {
  protected T target;

  private View backView;

  public CollectionActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.guestUserDetailBg = finder.findRequiredViewAsType(source, R.id.guest_user_detail_bg, "field 'guestUserDetailBg'", FrescoImageView.class);
    target.audioSeekBar = finder.findRequiredViewAsType(source, R.id.audio_seek_bar, "field 'audioSeekBar'", AudioSeekbar.class);
    // Only the back button gets a listener, and the clicked view is discarded because onClick()
    // takes no argument.
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.guestUserDetailBg = null;
    target.audioSeekBar = null;

    // Detaching first means later taps on the back view no longer reach the target captured by the
    // listener.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
