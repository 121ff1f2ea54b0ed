/*
 * Binds the media picker's header, grid, tips and progress views into a MediaPickBaseActivity and
 * routes taps on the cancel and edit views to the activity's single onClick method. The
 * constructor keeps the two clickable views in fields so unbind can detach their listeners later;
 * each listener captures the target, so leaving them attached would keep the activity reachable
 * from its views. unbind throws if called twice and clears fields, listeners and the target in
 * that order.
 */
package com.bravevel.patie.imagepicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class MediaPickBaseBinder<T extends MediaPickBaseActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set on it; null after unbind.
   */
  private View cancelView;

  private View editView;

  public MediaPickBaseBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.guestBg = finder.findRequiredViewAsType(source, R.id.guest_bg, "field 'guestBg'", FrescoImageView.class);
    // The raw view is looked up once and then cast separately, so the same instance serves both
    // the typed field and the listener registration.
    View view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // Butterknife's debouncing listener drops taps that arrive before the re-enable it posts after
    // each handled click has run, so a rapid double tap reaches onClick once.
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    editView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.topPanel = finder.findRequiredViewAsType(source, R.id.topPanel, "field 'topPanel'", RelativeLayout.class);
    target.videoGrid = finder.findRequiredViewAsType(source, R.id.video_grid, "field 'videoGrid'", RecyclerView.class);
    target.tipsText = finder.findRequiredViewAsType(source, R.id.tips_text, "field 'tipsText'", TextView.class);
    target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ScrollView.class);
    target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guestBg = null;
    target.cancel = null;
    target.edit = null;
    target.title = null;
    target.topPanel = null;
    target.videoGrid = null;
    target.tipsText = null;
    target.rootView = null;
    target.progress = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    editView.setOnClickListener(null);
    editView = null;

    this.target = null;
  }
}
