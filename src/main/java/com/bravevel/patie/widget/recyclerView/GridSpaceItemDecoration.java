/*
 * Computes grid cell offsets so that items in a GridLayoutManager get even gaps at the edges and
 * between columns. Each span owns space / spanCount pixels, which are split between a cell's left
 * and right side according to its span index. Every cell gets space below it. Top space goes only
 * to positions inside the first row, whose length is measured when position 0 is laid out and then
 * kept in firstRowCount.
 */
package com.bravevel.patie.widget.recyclerView;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount;
    private int spacePerSpan;
    /**
     * Defaults to 1, and a single-column grid keeps that value because the measuring step needs
     * spanCount above 1.
     */
    private int firstRowCount = 1;

    public GridSpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
        // Integer division, so spanCount must not be zero, and any remainder is dropped.
        spacePerSpan = space / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                  RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int spanSize = 1;
        int spanIndex = 0;
        int position = p.getViewLayoutPosition();

        if (p instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams holder = (GridLayoutManager.LayoutParams) p;
            spanSize = holder.getSpanSize();
            spanIndex = holder.getSpanIndex();

            if (spanIndex == 0 && spanCount > 1 && position == 0) {
                // 只取一次值
                int firstSpanRowSpanCount = 0;
                int temp = position;
                int tempSpanIndex = 0;

                // Counts from position 0 until the lookup gives 0 for the next position or temp +
                // 1 reaches state.getItemCount(). Example: with spans of 1 and spanCount 3, it stops at 3.
                do {
                    firstSpanRowSpanCount++;
                    if (temp + 1 < state.getItemCount()) {
                        GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent
                                .getLayoutManager()).getSpanSizeLookup();
                        temp++;
                        tempSpanIndex = spanSizeLookup
                                .getSpanIndex(temp, spanCount);
                    } else {
                        break;
                    }

                } while (tempSpanIndex != 0);


                if (position == 0) {
                    firstRowCount = firstSpanRowSpanCount;

                }
            }
        }

        // Out-of-range span data leaves outRect untouched, so the cell gets no offsets at all.
        if (spanSize < 1 || spanIndex < 0 || spanSize > spanCount) {
            return;
        }

        // With space 30 and spanCount 3, spacePerSpan is 10. Span index 0 gets left 30 and right
        // 10, index 1 gets 20 and 20, and index 2 gets 10 and 30. That gives 30 at both edges and
        // 30 between neighbouring cells.
        outRect.left = space - spacePerSpan * spanIndex;
        outRect.right = spacePerSpan + spacePerSpan * (spanIndex + spanSize - 1);

        int row = position;

        int rowCount = firstRowCount;

        // The position is compared directly with the first row's length, so only cells 0 to
        // firstRowCount - 1 get top space.
        if (row < rowCount) {
            outRect.top = space;
        }

        outRect.bottom = space;
    }
}
