// Stand-in for BlurView (eightbitlab.com.blurview): a FrameLayout that draws a blurred, downscaled
// copy of the root view it is set up with (window background first), then the overlay colour, then
// its children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Each onDraw renders the root into a fresh bitmap, scaled down 8 times and shifted by the two
 * views' screen offsets, then blurs it, stretches it over this view and paints the overlay.
 * drawingRoot stops the drawing from recursing when the root reaches this view. The real BlurView
 * refreshes from a pre-draw listener on the root, but here the blur refreshes only when this view
 * redraws.
 */
public class BlurView extends FrameLayout {

    private static final float SCALE = 8f;

    private View rootView;
    private Drawable windowBackground;
    private BlurAlgorithm blurAlgorithm;
    private float blurRadius = 16f;
    private int overlayColor;
    private boolean drawingRoot;

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Starts blurring what rootView draws behind this view; returns the settings to chain. */
    public ControllerSettings setupWith(View rootView) {
        this.rootView = rootView;
        invalidate();
        return new ControllerSettings();
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawingRoot) {
            return;
        }
        if (rootView != null && blurAlgorithm != null && getWidth() > 0 && getHeight() > 0) {
            int w = Math.max(1, (int) (getWidth() / SCALE));
            int h = Math.max(1, (int) (getHeight() / SCALE));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas small = new Canvas(bitmap);
            int[] rootLoc = new int[2];
            int[] loc = new int[2];
            rootView.getLocationOnScreen(rootLoc);
            getLocationOnScreen(loc);
            small.scale(1f / SCALE, 1f / SCALE);
            small.translate(rootLoc[0] - loc[0], rootLoc[1] - loc[1]);
            if (windowBackground != null) {
                windowBackground.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
                windowBackground.draw(small);
            }
            drawingRoot = true;
            try {
                rootView.draw(small);
            } finally {
                drawingRoot = false;
            }
            Bitmap blurred = blurAlgorithm.blur(bitmap, blurRadius);
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        canvas.drawColor(overlayColor);
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root is drawn into the blur bitmap this view (inside the root) draws nothing.
        if (!drawingRoot) {
            super.draw(canvas);
        }
    }

    /** The chained settings setupWith returns. */
    public class ControllerSettings {

        public ControllerSettings windowBackground(Drawable windowBackground) {
            BlurView.this.windowBackground = windowBackground;
            invalidate();
            return this;
        }

        public ControllerSettings blurAlgorithm(BlurAlgorithm algorithm) {
            BlurView.this.blurAlgorithm = algorithm;
            invalidate();
            return this;
        }

        public ControllerSettings blurRadius(float radius) {
            BlurView.this.blurRadius = radius;
            invalidate();
            return this;
        }
    }
}
