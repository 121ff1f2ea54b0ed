package com.bravevel.base.widget;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {
	private boolean locked;

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked, touches pass to the children and swipes do not turn pages.
		return !locked && super.onInterceptTouchEvent(ev);
	}
	
	public void setLocked(boolean locked){
		this.locked=locked;
	}

	protected LockableViewPager() {
		super(null);
	}
	
}
