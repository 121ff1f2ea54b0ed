/*
 * Binds the five views of a VideoReViewActivity's layout (a VideoView, a VideoSeekbar, two text
 * views and a bottom RelativeLayout) with no click listeners. unbind() nulls the same five fields
 * and the target. A second call throws because the target is then null.
 */
package com.bravevel.patie.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.VideoSeekbar;

public class VideoReViewActivityBinding<T extends VideoReViewActivity> implements Unbinder {
	protected T target;

	public VideoReViewActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		// Each lookup is checked: a missing id or a type mismatch throws with the quoted field
		// name, and any fields bound before the failure stay set.
		target.activityVideoReviewVideoView = finder.findRequiredViewAsType(source, R.id.activity_video_review_video_view, "field 'activityVideoReviewVideoView'", VideoView.class);
		target.activityVideoReviewSeekbar = finder.findRequiredViewAsType(source, R.id.activity_video_review_seekbar, "field 'activityVideoReviewSeekbar'", VideoSeekbar.class);
		target.activityVideoReviewVideoAg = finder.findRequiredViewAsType(source, R.id.activity_video_review_video_ag, "field 'activityVideoReviewVideoAg'", TextView.class);
		target.activityVideoReviewVideoMake = finder.findRequiredViewAsType(source, R.id.activity_video_review_video_make, "field 'activityVideoReviewVideoMake'", TextView.class);
		target.activityVideoReviewBottomLayout = finder.findRequiredViewAsType(source, R.id.activity_video_review_bottom_layout, "field 'activityVideoReviewBottomLayout'", RelativeLayout.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		// Guards against a repeat unbind().
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.activityVideoReviewVideoView = null;
		target.activityVideoReviewSeekbar = null;
		target.activityVideoReviewVideoAg = null;
		target.activityVideoReviewVideoMake = null;
		target.activityVideoReviewBottomLayout = null;

		this.target = null;
	}
}
