/*
 * Binds a CloudPostFragment's layout views to its fields and routes their events to its handler
 * methods. The constructor looks up each view by resource id through the Finder, casts it to the
 * field's type and stores it on the target. For views that take events it also keeps the View in a
 * private field and attaches a listener that calls back into the target. unbind reverses this: it
 * nulls the target fields, removes each listener it attached and clears target, so it may run only
 * once per binder.
 */
package com.bravevel.patie.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.arcmenu.ArcMenu;

/**
 * Holds the fragment being bound and becomes null at the end of unbind, which is what the
 * double-unbind check tests.
 */
public class CloudPostFragmentBinder<T extends CloudPostFragment> implements Unbinder {
  protected T target;

  /**
   * These private View fields keep the exact views that received listeners, so unbind can still
   * detach them after it has nulled the target's own fields.
   */
  private View fragmentPostItemScreenrecView;

  private View fragmentPostItemVideoView;

  private View fragmentPostItemAudioView;

  private View fragmentPostItemCameraView;

  private View fragmentPostBtnJuheView;

  private View cancelRecordScreenView;

  private View startRecordScreenView;

  private View stopRecordScreenView;

  private View unityPlayerFramelayoutView;

  /**
   * target is final because the anonymous listeners capture it. Each findRequiredView call throws
   * if the id is not found in source, and the description string names the field and method for
   * that error.
   */
  public CloudPostFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Looked up as a plain View first, so the same object can both be cast into the ImageView
    // field and receive the click listener.
    view = finder.findRequiredView(source, R.id.fragment_post_item_screenrec, "field 'fragmentPostItemScreenrec' and method 'onClick2'");
    target.fragmentPostItemScreenrec = finder.castView(view, R.id.fragment_post_item_screenrec, "field 'fragmentPostItemScreenrec'", ImageView.class);
    fragmentPostItemScreenrecView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap reaches onClick2 once.
    fragmentPostItemScreenrecView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // The video, audio and camera items follow the same pattern and share onClick2 with the item
    // above, so that method must tell them apart by the view it receives.
    view = finder.findRequiredView(source, R.id.fragment_post_item_video, "field 'fragmentPostItemVideo' and method 'onClick2'");
    target.fragmentPostItemVideo = finder.castView(view, R.id.fragment_post_item_video, "field 'fragmentPostItemVideo'", ImageView.class);
    fragmentPostItemVideoView = view;
    fragmentPostItemVideoView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_post_item_audio, "field 'fragmentPostItemAudio' and method 'onClick2'");
    target.fragmentPostItemAudio = finder.castView(view, R.id.fragment_post_item_audio, "field 'fragmentPostItemAudio'", ImageView.class);
    fragmentPostItemAudioView = view;
    fragmentPostItemAudioView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_post_item_camera, "field 'fragmentPostItemCamera' and method 'onClick2'");
    target.fragmentPostItemCamera = finder.castView(view, R.id.fragment_post_item_camera, "field 'fragmentPostItemCamera'", ImageView.class);
    fragmentPostItemCameraView = view;
    fragmentPostItemCameraView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // The arc menu has no handler, so it is found and cast in one step and needs no private View
    // field.
    target.unityPlayerArcMenu = finder.findRequiredViewAsType(source, R.id.unity_player_arc_menu, "field 'unityPlayerArcMenu'", ArcMenu.class);
    // Unlike the items above, onClickJuHe takes no argument, so the listener drops the clicked
    // view.
    view = finder.findRequiredView(source, R.id.fragment_post_btn_juhe, "field 'fragmentPostBtnJuhe' and method 'onClickJuHe'");
    target.fragmentPostBtnJuhe = finder.castView(view, R.id.fragment_post_btn_juhe, "field 'fragmentPostBtnJuhe'", Button.class);
    fragmentPostBtnJuheView = view;
    fragmentPostBtnJuheView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJuHe();
      }
    });
    // The three record controls share onClick, which is separate from the onClick2 used by the
    // post items.
    view = finder.findRequiredView(source, R.id.cancel_record_screen, "field 'cancelRecordScreen' and method 'onClick'");
    target.cancelRecordScreen = finder.castView(view, R.id.cancel_record_screen, "field 'cancelRecordScreen'", TextView.class);
    cancelRecordScreenView = view;
    cancelRecordScreenView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.start_record_screen, "field 'startRecordScreen' and method 'onClick'");
    target.startRecordScreen = finder.castView(view, R.id.start_record_screen, "field 'startRecordScreen'", ImageView.class);
    startRecordScreenView = view;
    startRecordScreenView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pre-record layout, the screen-record layout and the time views are bound by type only
    // and carry no listeners.
    target.preRecordLayout = finder.findRequiredViewAsType(source, R.id.pre_record_layout, "field 'preRecordLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.stop_record_screen, "field 'stopRecordScreen' and method 'onClick'");
    target.stopRecordScreen = finder.castView(view, R.id.stop_record_screen, "field 'stopRecordScreen'", ImageView.class);
    stopRecordScreenView = view;
    stopRecordScreenView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.screenRecordLayout = finder.findRequiredViewAsType(source, R.id.screen_record_layout, "field 'screenRecordLayout'", RelativeLayout.class);
    target.screenRecordTime = finder.findRequiredViewAsType(source, R.id.screen_record_time, "field 'screenRecordTime'", TextView.class);
    target.screenRecordTimeLayout = finder.findRequiredViewAsType(source, R.id.screen_record_time_layout, "field 'screenRecordTimeLayout'", LinearLayout.class);
    // This frame layout gets a touch listener instead of a click listener. The target's boolean
    // result is returned unchanged, so the fragment decides whether the touch is consumed and
    // whether the rest of the gesture reaches it.
    view = finder.findRequiredView(source, R.id.unity_player_framelayout, "field 'unityPlayerFramelayout' and method 'onTouch'");
    target.unityPlayerFramelayout = finder.castView(view, R.id.unity_player_framelayout, "field 'unityPlayerFramelayout'", FrameLayout.class);
    unityPlayerFramelayoutView = view;
    unityPlayerFramelayoutView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentPostItemScreenrec = null;
    target.fragmentPostItemVideo = null;
    target.fragmentPostItemAudio = null;
    target.fragmentPostItemCamera = null;
    target.unityPlayerArcMenu = null;
    target.fragmentPostBtnJuhe = null;
    target.cancelRecordScreen = null;
    target.startRecordScreen = null;
    target.preRecordLayout = null;
    target.stopRecordScreen = null;
    target.screenRecordLayout = null;
    target.screenRecordTime = null;
    target.screenRecordTimeLayout = null;
    target.unityPlayerFramelayout = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds the
    // fragment through the anonymous class.
    fragmentPostItemScreenrecView.setOnClickListener(null);
    fragmentPostItemScreenrecView = null;
    fragmentPostItemVideoView.setOnClickListener(null);
    fragmentPostItemVideoView = null;
    fragmentPostItemAudioView.setOnClickListener(null);
    fragmentPostItemAudioView = null;
    fragmentPostItemCameraView.setOnClickListener(null);
    fragmentPostItemCameraView = null;
    fragmentPostBtnJuheView.setOnClickListener(null);
    fragmentPostBtnJuheView = null;
    cancelRecordScreenView.setOnClickListener(null);
    cancelRecordScreenView = null;
    startRecordScreenView.setOnClickListener(null);
    startRecordScreenView = null;
    stopRecordScreenView.setOnClickListener(null);
    stopRecordScreenView = null;
    unityPlayerFramelayoutView.setOnTouchListener(null);
    unityPlayerFramelayoutView = null;

    this.target = null;
  }
}
