/*
 * Generated ButterKnife entry point; constructing the binding does all field and listener wiring
 * for the target.
 */
package com.bravevel.patie.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AudioRecordView_ViewBinder implements ViewBinder<AudioRecordView> {
  @Override public Unbinder bind(Finder finder, AudioRecordView target, Object source) {
    return new AudioRecordView_ViewBinding<>(target, finder, source);
  }
}
