/*
 * A ViewPager that sits inside a SwipeRefreshLayout and settles, for each touch, whether a gesture
 * belongs to the pager or to the parent. Horizontal drags keep the parent from intercepting and
 * switch refresh off. Vertical drags, and the end of a gesture, hand control back and switch
 * refresh on only while the owner has reported, through setIsTop, that the list is at its top.
 * setSwipeRefreshLayout must be called before the first touch, because every branch of
 * dispatchTouchEvent uses that layout.
 */
package com.bravevel.patie.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ListViewPager extends ViewPager {

    private SwipeRefreshLayout swipeRefreshLayout;

    private float downX;

    private float downY;

    /**
     * Starts as true, so refresh can be switched on until the owner reports otherwise.
     */
    private boolean isTop = true;

    private int touchPadding;

    public ListViewPager(Context context) {
        super(context);
    }

    public ListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = false;
        // Touches above touchPadding pixels from the top are dropped and never reach the pager.
        // With the default of 0, no touch inside the view is dropped.
        if( ev.getY() < touchPadding ){
            return res;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims each new gesture straight away. The parent may only take it back once a
                // move turns out to be mostly vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
                swipeRefreshLayout.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares the distance moved along each axis from the down point. With dx = 30
                // and dy = 10 the pager keeps the gesture. A tie counts as vertical.
                if(Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    swipeRefreshLayout.setEnabled(false);
                }else {
                    // 在上下滑动时，把事件传递给父类view
                    getParent().requestDisallowInterceptTouchEvent(false);
                    updateRefreshState();
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every gesture ends by releasing the parent, so the next gesture starts again
                // from ACTION_DOWN.
                getParent().requestDisallowInterceptTouchEvent(false);
                // 根据位置来决定是否让刷新View可用
                updateRefreshState();
                break;
            default:
                break;
        }

        res = super.dispatchTouchEvent(ev);
        return res;
    }

    private void updateRefreshState() {
        // Refresh is switched on only when isTop is true. In every other case it is switched off.
        if( swipeRefreshLayout == null || !isTop ){
            swipeRefreshLayout.setEnabled(false);
        }else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    public void setTouchPadding(int touchPadding) {
        this.touchPadding = touchPadding;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }
}
