/*
 * Draws divider strips between RecyclerView items and reserves room for them. The first
 * constructor reads the theme's list divider drawable. The four-argument constructor also builds a
 * solid fill paint, so a divider can come from the drawable, the paint, or both stacked.
 * getItemOffsets reserves dividerHeight below each item. onDraw picks one of two loops by
 * orientation, and each loop places a strip of dividerHeight pixels just past every attached child
 * except the last.
 */
package com.bravevel.patie.widget.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    /**
     * Holds a single attribute, so the drawable is read back at index 0 of the styled attributes.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Paint dividerPaint;//分割线画笔
    private int orientation; //列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private int dividerHeight = 1;//分割线高度，默认为1px

    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws before any
        // field is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled at once, but the drawable taken from it is kept. It may be
        // null if the theme defines no list divider, which both draw loops check.
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        // With this constructor both the paint and the themed drawable are set, so both are drawn,
        // with the paint's rectangle on top of the drawable.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves space only at the bottom, whatever the orientation; the left, top and right
        // offsets are zero.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // Stops one short of the attached child count, so no divider follows the last visible
        // child; with zero or one child nothing is drawn.
        int size = parent.getChildCount() - 1;
        for (int i = 0; i < size; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts the strip below the child's bottom margin: a child ending at 200 with a
            // margin of 8 and dividerHeight 2 gets a strip from 208 to 210, spanning the list's
            // padded width.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int size = parent.getChildCount() - 1;
        for (int i = 0; i < size; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Here the strip is vertical: it starts past the child's right edge plus its right
            // margin, is dividerHeight wide, and spans the list's padded height.
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
