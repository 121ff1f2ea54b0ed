/*
 * Binds the dynamics screen's title text, background, red-dot image, time line and notify button
 * into the activity. Notify and back clicks both go to onClick with the clicked view. The back
 * button gets a listener but is not stored on the activity. unbind clears five fields and two
 * listeners and may run only once.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class MyDynamicsActivityBinder<T extends MyDynamicsActivity> implements Unbinder {
  protected T target;

  private View btnNotifyView;

  private View btnBackView;

  public MyDynamicsActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.whoseDynamics = finder.findRequiredViewAsType(source, R.id.whose_dynamics, "field 'whoseDynamics'", TextView.class);
    target.guestBg = finder.findRequiredViewAsType(source, R.id.guest_bg, "field 'guestBg'", FrescoImageView.class);
    target.redPointDynamic = finder.findRequiredViewAsType(source, R.id.red_point_dynamic, "field 'redPointDynamic'", ImageView.class);
    // The time line is taken as a plain View with no type check.
    target.timeLine = finder.findRequiredView(source, R.id.time_line, "field 'timeLine'");
    // The notify view is looked up once and serves both the typed btnNotify field and its
    // listener.
    View view = finder.findRequiredView(source, R.id.btn_notify, "field 'btnNotify' and method 'onClick'");
    target.btnNotify = finder.castView(view, R.id.btn_notify, "field 'btnNotify'", ImageView.class);
    btnNotifyView = view;
    btnNotifyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both listeners call the same onClick, so the handler tells notify from back only by the view
    // passed in.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    btnBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.whoseDynamics = null;
    target.guestBg = null;
    target.redPointDynamic = null;
    target.timeLine = null;
    target.btnNotify = null;

    btnNotifyView.setOnClickListener(null);
    btnNotifyView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
