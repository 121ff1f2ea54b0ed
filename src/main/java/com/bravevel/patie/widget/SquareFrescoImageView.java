package com.bravevel.patie.widget;

import android.content.Context;
import android.util.AttributeSet;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * FrescoImageView that is as tall as it is wide, for grid cells.
 */
public class SquareFrescoImageView extends FrescoImageView {

    public SquareFrescoImageView(Context context) {
        super(context);
    }

    public SquareFrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
