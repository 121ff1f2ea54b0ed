/*
 * Binds a UnitySpaceTravelActivity's player FrameLayout, two clickable controls and three
 * post-detail views. The juhe button and the back icon both call onClick(View), so the activity
 * tells them apart by view id. Both are held in private fields so unbind() can detach them.
 * unbind() nulls the six target fields, removes the two listeners and clears the target, and it
 * fails if repeated.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class UnitySpaceTravelActivityBinding<T extends UnitySpaceTravelActivity> implements Unbinder {
	protected T target;

	private View travelPostBtnJuheView;

	private View travelPostDetailBackView;

	public UnitySpaceTravelActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// The FrameLayout is only located here; this class attaches nothing to it.
		target.unityPlayerFramelayout = finder.findRequiredViewAsType(source, R.id.unity_player_framelayout, "field 'unityPlayerFramelayout'", FrameLayout.class);
		view = finder.findRequiredView(source, R.id.travel_post_btn_juhe, "field 'travelPostBtnJuhe' and method 'onClick'");
		target.travelPostBtnJuhe = finder.castView(view, R.id.travel_post_btn_juhe, "field 'travelPostBtnJuhe'", Button.class);
		travelPostBtnJuheView = view;
		// Debounced, so a rapid second tap is ignored while the first one is being handled.
		travelPostBtnJuheView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.travel_post_detail_back, "field 'travelPostDetailBack' and method 'onClick'");
		target.travelPostDetailBack = finder.castView(view, R.id.travel_post_detail_back, "field 'travelPostDetailBack'", ImageView.class);
		travelPostDetailBackView = view;
		travelPostDetailBackView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.travelPostUserImg = finder.findRequiredViewAsType(source, R.id.travel_post_user_img, "field 'travelPostUserImg'", FrescoImageView.class);
		target.travelPostUserName = finder.findRequiredViewAsType(source, R.id.travel_post_user_name, "field 'travelPostUserName'", TextView.class);
		target.travelPostPicLocation = finder.findRequiredViewAsType(source, R.id.travel_post_pic_location, "field 'travelPostPicLocation'", TextView.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.unityPlayerFramelayout = null;
		target.travelPostBtnJuhe = null;
		target.travelPostDetailBack = null;
		target.travelPostUserImg = null;
		target.travelPostUserName = null;
		target.travelPostPicLocation = null;

		// These listeners capture the activity, so removing them stops the views from keeping it
		// reachable after unbind().
		travelPostBtnJuheView.setOnClickListener(null);
		travelPostBtnJuheView = null;
		travelPostDetailBackView.setOnClickListener(null);
		travelPostDetailBackView = null;

		this.target = null;
	}
}
