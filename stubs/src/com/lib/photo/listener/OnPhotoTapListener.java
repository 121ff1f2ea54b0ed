// Stand-in for PhotoView's OnPhotoTapListener (com.lib.photo.listener): a tap on the photo, with the
// tap point as fractions (0..1) of the view's width and height.
package com.lib.photo.listener;

import android.view.View;

public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
