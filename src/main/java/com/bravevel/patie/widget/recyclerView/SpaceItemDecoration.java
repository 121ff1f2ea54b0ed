/*
 * Sets fixed spacing on every item's left, right and bottom, and adds top space only to the
 * leading cell or cells.
 */
package com.bravevel.patie.widget.recyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Cells where parent.getChildAdapterPosition(view) is 0 or 1 get top space when orientation is 0; otherwise only 0 does.
 * Bottom is always space * 2, so rows sit space * 2 apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    /**
     * Zero, which the one-argument constructor leaves in place, selects the branch that gives top
     * space to positions 0 and 1; any other value gives it only to position 0.
     */
    private int orientation = 0;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                  RecyclerView parent, RecyclerView.State state) {
        if(orientation == 0) {

            // Left and right are both space, so two neighbouring cells sit space * 2 apart, the
            // same as the vertical gap between rows.
            outRect.left = space;
            outRect.bottom = space * 2;
            outRect.right = space;
            //前两个格子加上顶部间距
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                outRect.top = space;
            }
        }else{
            outRect.left = space;
            outRect.bottom = space * 2;
            outRect.right = space;
            //第一个格子加上顶部间距
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }

    }
}
