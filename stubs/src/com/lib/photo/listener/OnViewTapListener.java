// Stand-in for PhotoView's OnViewTapListener (com.lib.photo.listener): a tap anywhere on the view, with
// the tap point in view pixels.
package com.lib.photo.listener;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
