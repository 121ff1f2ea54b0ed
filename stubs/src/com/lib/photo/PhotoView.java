// Stand-in for PhotoView (com.lib.photo): an ImageView that zooms (pinch between 1x and 3x, double
// tap toggles 1x/2x), pans while zoomed, and reports single taps to its OnPhotoTapListener and
// OnViewTapListener. Zoom and pan scale and move the view itself.
package com.lib.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.lib.photo.listener.OnPhotoTapListener;
import com.lib.photo.listener.OnViewTapListener;

/**
 * Pinch and double tap go through setZoom, which clamps the scale to 1..3 and recentres the view
 * at 1x, and drags pan only while zoomed. The real PhotoView zooms the drawable through its image
 * matrix inside a still view, cycles double taps through three levels and gives photo taps as
 * fractions of the drawable. This stub scales the view and reports taps as fractions of the view.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private OnPhotoTapListener onPhotoTapListener;
    private OnViewTapListener onViewTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    onPhotoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setZoom(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    float maxX = getWidth() * (scale - 1f) / 2f;
                    float maxY = getHeight() * (scale - 1f) / 2f;
                    setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                    setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                    return true;
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    private void setZoom(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // The view's own handling still runs, so a long click listener fires.
        handled |= super.onTouchEvent(event);
        return handled;
    }
}
