/*
 * Gives every list item space above and below it, plus space on its right side unless it is the
 * adapter's last item.
 */
package com.bravevel.patie.widget.recyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListSpaceItemDecoration extends RecyclerView.ItemDecoration {
    int space;


    public ListSpaceItemDecoration(int space) {
        this.space = space;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                  RecyclerView parent, RecyclerView.State state) {
        int size = parent.getAdapter().getItemCount();


        outRect.top = space;
        outRect.bottom = space;
        // Compares the adapter position with the adapter's item count, so only the last item is
        // left without a right gap.
        if (parent.getChildAdapterPosition(view) != size - 1) {
            outRect.right = space;
        }
    }
}
