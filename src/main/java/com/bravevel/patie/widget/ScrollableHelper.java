/*
 * Tracks one scrollable view, supplied through a ScrollableContainer, and answers whether that
 * view is at its top or flings it. isAtTop branches on the view's type: ListView-like, ScrollView,
 * RecyclerView or WebView. RecyclerView is the only case that takes the caller's offset into
 * account. isAtTop throws if no container is set or the view is of another type, while fling2
 * quietly does nothing in those cases. The container is queried on each call, so replacing it
 * redirects all later checks and flings.
 */
package com.bravevel.patie.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollableHelper {


    public interface ScrollableContainer {
        /**
         * 该方法返回给Helper使用的可滚动view
         */
        View getScrollableView();
    }

    /**
     * Set through setCurrentScrollableContainer; until it is set, isAtTop throws and fling2 does
     * nothing.
     */
    private ScrollableContainer scrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.scrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        return scrollableContainer == null ? null : scrollableContainer.getScrollableView();
    }

    /**
     * Read once when the helper is created and used only to pick the fling path.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * 获取当前可滚动view，有没有滚动到顶部
     *
     * @param headerScrollY RecyclerView的偏移量
     */
    public boolean isAtTop(int headerScrollY) {
        View scrollableView = getScrollableView();
        // The helper has no view of its own, so a missing container fails at once instead of
        // reporting a position.
        if (scrollableView == null) {
            throw new NullPointerException("You should call ScrollableHelper.setCurrentScrollableContainer() to set ScrollableContainer.");
        } else if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {//RecyclerView偏移了要处理下
            // Passes the header offset through, because a shifted RecyclerView has its first
            // child's top at that offset rather than at 0.
            return isRecyclerViewAtTop((RecyclerView) scrollableView, headerScrollY);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    /**
     * 判断RecyclerView是否到了顶部，第一个子view的top减去offset为0时认为到了顶部
     */
    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView, int offset) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {//LinearLayoutManager
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View itemView = recyclerView.getChildAt(0);
                // Because && binds tighter than ||, this reads: no children, or item 0 is first
                // visible and its top equals the offset. With offset 20, a top of 20 gives 0 and
                // returns true, while a top of 15 returns false. GridLayoutManager extends
                // LinearLayoutManager, so it takes this branch too.
                if (itemView == null || firstVisibleItemPosition == 0 && itemView != null && itemView.getTop() - offset == 0) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {//StaggeredGridLayoutManager
                // Passing null makes the layout manager allocate the array; only the first span's
                // completely visible position is checked.
                int[] firstVisibleItemPosition = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions((int[]) null);
                View itemView = recyclerView.getChildAt(0);
                if (itemView == null || firstVisibleItemPosition[0] == 0 && itemView != null && itemView.getTop() - offset == 0) {
                    return true;
                }
            }
        }


        // Layout managers of any other type, and a null view, are never reported as at top.
        return false;
    }

    /**
     * 判断AdapterView是否到了顶部
     */
    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisibleItemPosition = adapterView.getFirstVisiblePosition();
            View itemView = adapterView.getChildAt(0);
            // The first child has to sit exactly at top 0; a list with no children counts as at
            // top.
            if (itemView == null || firstVisibleItemPosition == 0 && itemView != null
                    && itemView.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断ScrollView是否到了顶部
     */
    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        if (scrollView != null) {
            int scrollViewY = scrollView.getScrollY();
            // Using <= 0 also treats a negative scrollY, as seen during overscroll, as the top.
            if (scrollViewY <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断WebView是否到了顶部
     */
    private static boolean isWebViewAtTop(WebView scrollView) {
        if (scrollView != null) {
            int scrollViewY = scrollView.getScrollY();
            if (scrollViewY <= 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * 兼容性fling
     */
    @SuppressLint("NewApi")
    public void fling2(int velocityY, int distance, int duration) {
        // Null or unsupported views fall through every branch, so the call does nothing.
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            // AbsListView.fling exists from API 21, hence the version check and the lint
            // suppression; older versions smooth-scroll by distance over duration instead.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            // Only vertical velocity is applied; horizontal is always 0.
            recyclerView.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocityY);
        }
    }
}
