package com.bravevel.patie.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The login screen's background video. A plain VideoView keeps the clip's aspect ratio; this one
 * takes the whole size its parent offers, so the clip covers the screen.
 */
public class FullScreenViewForLogin extends VideoView {

	public FullScreenViewForLogin(Context context) {
		super(context);
	}

	public FullScreenViewForLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenViewForLogin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
