/*
 * Star rating view. The caller must assign emptyStarBitmap, a three-entry starBitmaps and
 * numStars, since nothing in this class sets them and drawing reads them. Both setRating and touch
 * go through updateRating, which caps the rating at numStars, redraws and notifies the listener
 * with a fromUser flag. onDraw draws one star per slot, full, split or empty, with one of the
 * three filled images chosen by the overall rating; touch turns the x position into a whole-star
 * rating unless the bar is indicator-only.
 */
package com.bravevel.patie.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravevel.base.util.DensityUtils;

public class CommonRatingBar extends View {

    /**
     * Stored for callers only; drawing and touch never read it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    Bitmap emptyStarBitmap;
    Bitmap[] starBitmaps;
    /**
     * A callback that notifies clients when the rating has been changed. This
     * includes changes that were initiated by the user through a touch gesture
     * as well as changes that were initiated programmatically.
     */
    public interface OnRatingBarChangeListener {

        /**
         * Notification that the rating has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         *
         * @param ratingBar
         *            The RatingBar whose rating has changed.
         * @param rating
         *            The current rating.
         * @param fromUser
         *            True if the rating change was initiated by a user's touch
         *            gesture.
         */
        void onRatingChanged(CommonRatingBar ratingBar, float rating, boolean fromUser);
    }
    private int numStars;
    private float rating;
    private float touchPosition;
    private OnRatingBarChangeListener ratingBarChangeListener;
    private boolean indicatorOnly;

    public CommonRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numStars; i++)
            drawStar(canvas, i);
    }

    private void drawStar(Canvas canvas, int position) {
        float tempRating;
        int height = getHeight();
        // Worked case, rating 2.5 with 5 stars: slots 0 and 1 satisfy position + 1 < rating and
        // draw full; slot 2 gets tempRating 0.5 and is split at half width; slots 3 and 4 get
        // negative tempRating and draw empty.
        tempRating = rating - position;
        Bitmap ratedStar = getRatedStar();
        // Stars are centred vertically, and pinned to the top when taller than the view.
        float y = (height - ratedStar.getHeight()) / 2.0f;
        if(y < 0 ){
            y = 0;
        }
        if (position + 1 < rating) {
            // Each slot starts at (star width + 5dp) × position, the same spacing onMeasure
            // reserves.
            canvas.drawBitmap(ratedStar, (ratedStar.getWidth()+DensityUtils.dipToPx(getContext(),5))*position, y, null);
        } else {
           if (tempRating > 0 && tempRating <= 1) {
                // At tempRating exactly 1, for example rating 3.0 at slot 2, splitterPos is the
                // whole width and w2 is 0, so only the filled part is drawn.
                int splitterPos = (int) (ratedStar.getWidth() * tempRating);
                int w1 = ratedStar.getWidth();
                int h1 = ratedStar.getHeight();
                int w2 = w1 - splitterPos;
               if (splitterPos > 0) {
                   Bitmap b1 = Bitmap.createBitmap(ratedStar, 0, 0, splitterPos, h1);
                   canvas.drawBitmap(b1, (DensityUtils.dipToPx(getContext(), 5) + w1) * position, y, null);
               }
               if (w2 > 0) {
                   // The empty half is cut from emptyStarBitmap at the same split so the two
                   // pieces join into one star outline.
                   Bitmap b2 = Bitmap.createBitmap(emptyStarBitmap, splitterPos, 0, w2, h1);
                    canvas.drawBitmap(b2, (DensityUtils.dipToPx(getContext(), 5) + w1) * position + splitterPos, y, null);
               }
            } else {
                canvas.drawBitmap(emptyStarBitmap, (emptyStarBitmap.getWidth()+DensityUtils.dipToPx(getContext(),5))*position, y, null);
            }
        }
    }

    private Bitmap getRatedStar() {
        // Thresholds pick the filled image for every star: rating up to 1.6 uses index 0, up to
        // 3.2 index 1, above that index 2; for example 3.0 uses index 1.
        return rating <= 1.6f ? starBitmaps[0] : rating <= 3.2f ? starBitmaps[1]: starBitmaps[2];
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
            this.numStars = numStars;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        updateRating(rating, false);
    }

    void updateRating(float rating, boolean fromUser) {
        // Only the upper bound is enforced; a negative rating is stored and simply draws all stars
        // empty.
        if(rating > this.numStars){
            rating = this.numStars;
        }
        this.rating = rating;
        invalidate();
        notifyRatingChanged(fromUser);
    }

    public void setIndicator(boolean indicator) {
        indicatorOnly = indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without emptyStarBitmap the default measurement from super stands; the editor branch
        // uses a fixed 10-pixel gap instead of 5dp.
        if (emptyStarBitmap != null) {
            int width;
            int height;
            if (!isInEditMode()) {
                width = (emptyStarBitmap.getWidth()+DensityUtils.dipToPx(getContext(),5)) * numStars;
                height = emptyStarBitmap.getHeight();
                setMeasuredDimension(
                        resolveSizeAndState(width, widthMeasureSpec, 0),
                        resolveSizeAndState(height, heightMeasureSpec, 0));
            } else {
                width = (emptyStarBitmap.getWidth() + 10) * numStars;
                height = emptyStarBitmap.getHeight();
                setMeasuredDimension(
                        resolveSizeAndState(width, widthMeasureSpec, 0),
                        resolveSizeAndState(height, heightMeasureSpec, 0));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN does nothing but must still return true so MOVE and UP are delivered; an
        // indicator-only bar returns false and lets the touch pass on.
        if (!indicatorOnly) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    touchPosition = computeRatingFromX(event.getX());
                    // Worked case with 40px stars: x = 95 gives 2.375, truncated to 2, plus 1
                    // gives rating 3; the clamp in computeRatingFromX keeps touch ratings between
                    // 1 and numStars.
                    final int iRating = (int) touchPosition + 1;
                    if (iRating != rating){
                        updateRating(iRating, true);
                    }
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    private float computeRatingFromX(float x) {
        // x is divided by the bare star width, without the 5dp gap used for drawing.
        float f = Math.max(x / emptyStarBitmap.getWidth(), 0.0f);
        return Math.min(f, numStars - 1);
    }
    /**
     * Register a callback to be invoked when this rating bar changes.
     *
     * @param listener
     *            The listener.
     */
    public void
    setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.ratingBarChangeListener = listener;
    }
    /**
     * @return The listener (may be null) that is listening for rating change
     *         events.
     */
    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return ratingBarChangeListener;
    }
    /**
     * Called on every updateRating, including programmatic ones, which pass fromUser false.
     */
    void notifyRatingChanged(boolean fromUser) {
        if (ratingBarChangeListener != null)
            ratingBarChangeListener.onRatingChanged(this, getRating(), fromUser);
    }
}
