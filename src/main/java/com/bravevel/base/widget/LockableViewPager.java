/*
 * A ViewPager whose swipe paging can be switched off: while locked it never intercepts touch
 * events, so they stay with its children.
 */
package com.bravevel.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {
	private boolean locked;

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits, so the parent's interception logic is not run at all while locked.
		return !locked && super.onInterceptTouchEvent(ev);
	}
	
	public void setLocked(boolean locked){
		this.locked=locked;
	}

	protected LockableViewPager() {
		super(null);
	}

	public LockableViewPager(Context context) {
		super(context);
	}

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
