/*
 * Looks up, casts and wires the views of AudioRecordView when constructed, and undoes this in
 * unbind. Each of the five ids is found in source, cast to the field's declared type and stored in
 * the target. Each view is also kept here so unbind can detach its listener. unbind may run only
 * once.
 */
package com.bravevel.patie.view;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class AudioRecordView_ViewBinding<T extends AudioRecordView> implements Unbinder {
  /**
   * Set to null by unbind, which the check in unbind uses to reject a second call.
   */
  protected T target;

  private View viewActivitySoundWave;

  private View viewActivityMainActivitySoundEnd;

  private View viewActivityMainActivitySoundRecord;

  private View viewActivityMainActivitySoundTime;

  private View viewActivityMainActivitySoundRelative;

  public AudioRecordView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this field and method if the id is absent, so
    // every id must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.activity_sound_wave, "field 'activitySoundWave' and method 'onClick'");
    // castView fails if the view is not a RecordWaveView, so the layout and the field type must
    // agree.
    target.activitySoundWave = finder.castView(view, R.id.activity_sound_wave, "field 'activitySoundWave'", RecordWaveView.class);
    viewActivitySoundWave = view;
    // ButterKnife's debouncing listener drops further clicks on any debounced view until the main
    // thread re-enables clicks, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This is the captured constructor parameter, not the field, so it stays valid after
        // unbind clears the field; removing listeners in unbind stops these calls.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_end, "field 'activityMainActivitySoundEnd' and method 'onClick'");
    target.activityMainActivitySoundEnd = finder.castView(view, R.id.activity_main_activity_sound_end, "field 'activityMainActivitySoundEnd'", TextView.class);
    viewActivityMainActivitySoundEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_record, "field 'activityMainActivitySoundRecord' and method 'onClick'");
    target.activityMainActivitySoundRecord = finder.castView(view, R.id.activity_main_activity_sound_record, "field 'activityMainActivitySoundRecord'", Button.class);
    viewActivityMainActivitySoundRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_time, "field 'activityMainActivitySoundTime' and method 'onClick'");
    target.activityMainActivitySoundTime = finder.castView(view, R.id.activity_main_activity_sound_time, "field 'activityMainActivitySoundTime'", Chronometer.class);
    viewActivityMainActivitySoundTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_main_activity_sound_relative, "field 'activityMainActivitySoundRelative' and method 'onClick'");
    target.activityMainActivitySoundRelative = finder.castView(view, R.id.activity_main_activity_sound_relative, "field 'activityMainActivitySoundRelative'", LinearLayout.class);
    viewActivityMainActivitySoundRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activitySoundWave = null;
    target.activityMainActivitySoundEnd = null;
    target.activityMainActivitySoundRecord = null;
    target.activityMainActivitySoundTime = null;
    target.activityMainActivitySoundRelative = null;

    // Listeners are detached before the stored views are dropped, so the views no longer hold a
    // callback into the target.
    viewActivitySoundWave.setOnClickListener(null);
    viewActivitySoundWave = null;
    viewActivityMainActivitySoundEnd.setOnClickListener(null);
    viewActivityMainActivitySoundEnd = null;
    viewActivityMainActivitySoundRecord.setOnClickListener(null);
    viewActivityMainActivitySoundRecord = null;
    viewActivityMainActivitySoundTime.setOnClickListener(null);
    viewActivityMainActivitySoundTime = null;
    viewActivityMainActivitySoundRelative.setOnClickListener(null);
    viewActivityMainActivitySoundRelative = null;

    this.target = null;
  }
}
