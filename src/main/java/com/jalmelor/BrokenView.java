package com.jalmelor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay a BrokenAnimator draws a shattering view on. It forwards the end of the falling
 * pieces to the callback.
 */
public class BrokenView extends View {
    private BrokenCallback callback;

    public BrokenView(Context context) {
        super(context);
        FallMetrics.unit = getResources().getDisplayMetrics().density;
    }

    public BrokenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FallMetrics.unit = getResources().getDisplayMetrics().density;
    }

    public void setCallback(BrokenCallback callback) {
        this.callback = callback;
    }

    // called by BrokenAnimator once every piece of target has dropped out of sight
    void onPiecesDone(View target) {
        if (callback != null) {
            callback.onPiecesDone(target);
        }
    }
}
