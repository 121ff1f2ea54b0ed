package com.bravevel.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's tab pager. Pages change only through ViewPagerMenu (setCurrentItem); drags go
 * to the page's own content (the 3D scene, lists) instead of turning the page.
 */
public class MainActivityViewPager extends ViewPager {

	public MainActivityViewPager(Context context) {
		super(context);
	}

	public MainActivityViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
