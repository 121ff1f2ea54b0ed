/*
 * Binds the recording screen of a VideoRecorderActivity: four controls that send clicks to the
 * activity's onClick(View) and four views that are only located. The clickable views are the end
 * text, the flash-light icon, the point icon and the Chronometer. Each is cast, stored on the
 * target, and also held in a private field so unbind() can detach its listener. unbind() first
 * nulls all eight target fields, then removes the four listeners, then clears the target, and it
 * throws if called a second time.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class VideoRecorderActivityBinding<T extends VideoRecorderActivity> implements Unbinder {
	protected T target;

	/**
	 * The four private fields match exactly the views that get listeners. A new clickable view
	 * needs a field here plus matching lines in unbind().
	 */
	private View activityMainActivityVideoEndView;

	private View activityMainActivityVideoFlashLightView;

	private View activityMainActivityVideoPointView;

	private View activityMainActivityVideoTimeView;

	public VideoRecorderActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// Each clickable view is first found as a plain View, so the same reference can be cast
		// for the target field and kept uncast for later listener removal.
		view = finder.findRequiredView(source, R.id.activity_main_activity_video_end, "field 'activityMainActivityVideoEnd' and method 'onClick'");
		target.activityMainActivityVideoEnd = finder.castView(view, R.id.activity_main_activity_video_end, "field 'activityMainActivityVideoEnd'", TextView.class);
		activityMainActivityVideoEndView = view;
		activityMainActivityVideoEndView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_main_activity_video_flash_light, "field 'activityMainActivityVideoFlashLight' and method 'onClick'");
		target.activityMainActivityVideoFlashLight = finder.castView(view, R.id.activity_main_activity_video_flash_light, "field 'activityMainActivityVideoFlashLight'", ImageView.class);
		activityMainActivityVideoFlashLightView = view;
		activityMainActivityVideoFlashLightView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_main_activity_video_point, "field 'activityMainActivityVideoPoint' and method 'onClick'");
		target.activityMainActivityVideoPoint = finder.castView(view, R.id.activity_main_activity_video_point, "field 'activityMainActivityVideoPoint'", ImageView.class);
		activityMainActivityVideoPointView = view;
		activityMainActivityVideoPointView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_main_activity_video_time, "field 'activityMainActivityVideoTime' and method 'onClick'");
		// The recording timer is a Chronometer and is clickable too. Its clicks reach the same
		// onClick(View) as the other three, so that method must branch on the view's id.
		target.activityMainActivityVideoTime = finder.castView(view, R.id.activity_main_activity_video_time, "field 'activityMainActivityVideoTime'", Chronometer.class);
		activityMainActivityVideoTimeView = view;
		activityMainActivityVideoTimeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// From here on, views are bound without listeners. The rotate icon, top bar, shoot button
		// and bottom bar get only a typed lookup, so this class attaches nothing to them,
		// including the shoot button.
		target.activityMainActivityVideoRotate = finder.findRequiredViewAsType(source, R.id.activity_main_activity_video_rotate, "field 'activityMainActivityVideoRotate'", ImageView.class);
		target.activityMainActivityVideoTopbarOne = finder.findRequiredViewAsType(source, R.id.activity_main_activity_video_topbar_one, "field 'activityMainActivityVideoTopbarOne'", RelativeLayout.class);
		target.shootButton = finder.findRequiredViewAsType(source, R.id.shoot_button, "field 'shootButton'", ImageView.class);
		target.activityMainActivityVideoBottomOne = finder.findRequiredViewAsType(source, R.id.activity_main_activity_video_bottom_one, "field 'activityMainActivityVideoBottomOne'", RelativeLayout.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		// If unbind() has already run, this.target is null and the call fails here before touching
		// any view.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.activityMainActivityVideoEnd = null;
		target.activityMainActivityVideoFlashLight = null;
		target.activityMainActivityVideoPoint = null;
		target.activityMainActivityVideoTime = null;
		target.activityMainActivityVideoRotate = null;
		target.activityMainActivityVideoTopbarOne = null;
		target.shootButton = null;
		target.activityMainActivityVideoBottomOne = null;

		activityMainActivityVideoEndView.setOnClickListener(null);
		activityMainActivityVideoEndView = null;
		activityMainActivityVideoFlashLightView.setOnClickListener(null);
		activityMainActivityVideoFlashLightView = null;
		activityMainActivityVideoPointView.setOnClickListener(null);
		activityMainActivityVideoPointView = null;
		activityMainActivityVideoTimeView.setOnClickListener(null);
		activityMainActivityVideoTimeView = null;

		this.target = null;
	}
}
