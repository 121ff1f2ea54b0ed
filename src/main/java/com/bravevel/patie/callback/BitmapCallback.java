/*
 * Callback signalling that a bitmap load has started, then delivering the loaded bitmap.
 */
package com.bravevel.patie.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onStart();
}
