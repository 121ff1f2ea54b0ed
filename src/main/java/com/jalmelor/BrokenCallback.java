package com.jalmelor;

import android.view.View;

/**
 * The method body is empty, so subclasses override onPiecesDone only when they need it.
 */
public abstract class BrokenCallback {
    /**
     * Called when all piece animations are done.
     * <p>Subclasses can override this to get a callback
     *
     * @param target
     */
    public void onPiecesDone(View target) {

    }
}
