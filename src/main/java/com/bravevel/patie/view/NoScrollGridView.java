package com.bravevel.patie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that does not scroll by itself: it is as tall as all its rows, so the screen's
 * ScrollView scrolls it with the rest of the page. An OnDispatchTouchListener, when set, gets every
 * touch first; returning true keeps it from the grid.
 */
public class NoScrollGridView extends GridView {
	private OnDispatchTouchListener onDispatchTouchListener;

	public interface OnDispatchTouchListener {
		boolean onTouchEvent(MotionEvent event);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
		this.onDispatchTouchListener = onDispatchTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onDispatchTouchListener != null && onDispatchTouchListener.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
