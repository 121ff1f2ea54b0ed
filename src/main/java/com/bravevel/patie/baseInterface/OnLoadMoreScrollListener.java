/*
 * Scroll listener for a RecyclerView that fires a load-more hook when scrolling stops at the end
 * of the list, and reports the first visible position on every scroll event. onScrolled works out
 * the layout manager kind once, then on each scroll stores the first and last visible adapter
 * positions in fields. onScrollStateChanged reads the stored last position when the scroll state
 * changes, so it depends on onScrolled having run before it. Subclasses override onLoadMore and
 * onFirstPositionChanged, which do nothing here.
 */
package com.bravevel.patie.baseInterface;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

        private String tag = getClass().getSimpleName();

        /**
         * Starts as null and is set by onScrolled only while it is still null, so the kind found
         * on the first scroll is kept for later scrolls.
         */
        protected LAYOUT_MANAGER_TYPE layoutManagerType;
        /**
         * 最后一个可见的item的位置
         */
        private int lastVisibleItem;
        /**
         * Smallest first-visible adapter position from the latest onScrolled call; it stays 0
         * until onScrolled runs.
         */
        private int firstVisibleItem;
        /**
         * 当前RecyclerView的滚动状态
         */
        private int scrollState = 0;

        /**
         * StaggeredGridLayoutManager每一列最后/第一个可见item的位置
         */
        private int[] lastPositions;
        /**
         * Per-span buffers, like lastPositions, reused across scroll events so that no new array
         * is made on each event.
         */
        private int[] firstPositions;

        /**
         * 重写这个方法 当滚动状态 改变是调用
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //记录当前的状态
            this.scrollState = newState;
            // Visible and total counts are read fresh here, but lastVisibleItem is the value
            // stored by the latest onScrolled call.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Fires only when children are shown, scrolling has stopped and the last visible item
            // is the last adapter item. For example, with 20 items and lastVisibleItem 19, the
            // check 19 >= 19 passes. Nothing here prevents onLoadMore from firing again each time
            // the list comes to rest at the bottom, so an override must guard against duplicate
            // loads itself.
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem >= totalItemCount - 1) {
                onLoadMore();
            }
        }

        /**
         * 重写这个方法 当RecyclerView 滚动的时候调用
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            /**
             * 判断当前的布局它的类型
             */
            if (layoutManagerType == null) {
                //如果是线性布局
                if (layoutManager instanceof LinearLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
                }
                //如果是表格布局
                else if (layoutManager instanceof GridLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
                }
                //如果是瀑布流布局
                else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
                } else {
                    // Any other layout manager type makes the first scroll event throw.
                    throw new RuntimeException(
                            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                }
            }

            //根据布局的类型调用对应的方法获取当前正在显示的最后一个Item的position
            switch (layoutManagerType) {
                case LINEAR:
                    lastVisibleItem = ((LinearLayoutManager) layoutManager)
                            .findLastVisibleItemPosition();
                    firstVisibleItem = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    break;
                case GRID:
                    lastVisibleItem = ((GridLayoutManager) layoutManager)
                            .findLastVisibleItemPosition();
                    firstVisibleItem = ((GridLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    break;
                case STAGGERED_GRID:
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // Both arrays are sized from the span count at the first staggered scroll and
                    // reused afterwards.
                    if (lastPositions == null) {
                        lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    if (firstPositions == null) {
                        firstPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    //调用方法 拿到lastPositions集合
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    //调用方法 拿到firstPositions集合
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);
                    // Across spans, the largest last position and the smallest first position win.
                    // For example, last positions [7, 9, 8] give 9 and first positions [0, 2, 1]
                    // give 0.
                    lastVisibleItem = findMaxPosition(lastPositions);
                    firstVisibleItem = findMinPosition(firstPositions);
                    break;
            }
            // Called on every scroll callback, even when the first visible position has not
            // changed since the previous call.
            onFirstPositionChanged(firstVisibleItem);
        }


        /**
         * Reads index 0 as the starting value, so the array must hold at least one element.
         */
        private int findMaxPosition(int[] lastPositions) {
            int max = lastPositions[0];
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
            return max;
        }

        private int findMinPosition(int[] lastPositions) {
            int min = lastPositions[0];
            for (int value : lastPositions) {
                if (value < min) {
                    min = value;
                }
            }
            return min;
        }

        /**
         * 滑到底部自动加载数据
         */
        public void onLoadMore() {

        }

        /**
         * Empty default hook that receives the first visible position after each scroll callback.
         */
        public void onFirstPositionChanged(int position) {

        }

        public enum LAYOUT_MANAGER_TYPE {
            LINEAR,
            GRID,
            STAGGERED_GRID
        }

    }
