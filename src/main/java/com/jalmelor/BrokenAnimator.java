/*
 * Paints the break-apart effect of one view from its animated fraction t, running from 0 to 1. The
 * integer state picks the phase that draw paints. When the falling phase finds no piece still
 * moving, it moves to state 3 and calls the BrokenView's onPiecesDone. Every painted frame
 * invalidates the BrokenView, so it redraws and calls draw again while the animator runs.
 */
package com.jalmelor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.view.View;

// ValueAnimator that draws the crack outline and the pieces of a broken view
class BrokenAnimator extends ValueAnimator {
    private BrokenView brokenView;
    private View view;
    private PieceConfig config;
    private Point origin;
    private Paint paint;
    private Path path;
    private Path[] outlines;
    private int[] strokeWidths;
    private PathMeasure pathMeasure;
    private PathSegment[] segments;
    private Piece[] pieces;
    private boolean loop;
    private boolean outlined;
    private boolean started;
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public void start() {
        super.start();
        started = true;
        brokenView.invalidate();
    }

    // draws the current frame; returns false if the animator has not started
    public boolean draw(Canvas canvas) {
        if (!isStarted()) return false;

        float t = getAnimatedFraction();
        // state 1: growing crack outline
        if (getState() == 1) {
            canvas.save();
            canvas.translate(origin.x, origin.y);

            for (int i = 0; i < config.count; i++) {
                paint.setStyle(Paint.Style.FILL);
                path.reset();
                pathMeasure.setPath(segments[i], false);
                float totalLength = pathMeasure.getLength();
                float startLength = segments[i].getStartLength();
                // Each segment grows linearly from its start length to its full length. For
                // example, with total 200, start 40 and t 0.5 this gives 40 + 160 * 0.5 = 120.
                float maxLength = startLength + (totalLength - startLength) * t;
                maxLength = maxLength > totalLength ? totalLength : maxLength;
                pathMeasure.getSegment(0, maxLength, path, false);
                path.rLineTo(0, 0);
                canvas.drawPath(path, paint);

                if (outlined && (outlines[i] != null) && (t > .1)) {
                    paint.setStyle(Paint.Style.STROKE);
                    // The outline width ramps from 0 at t 0.1 to full at t 0.6. At t 0.35, tt =
                    // 0.25 * 2 = 0.5, which gives half the stroke width.
                    float tt = (t - .1f) * 2;
                    if (tt > 1f) tt = 1f;
                    paint.setStrokeWidth(strokeWidths[i] * tt);
                    canvas.drawPath(outlines[i], paint);
                }
            }

            if ((t > .8) && loop) {
                started = false;
                setRepeatCount(1);
            }

            canvas.restore();
        } else if (getState() == 2) {// state 2: pieces falling, state 3 once all have dropped
            // Starts from the piece count and subtracts each piece that has no bitmap or that
            // updateFrame reports below the floor, so 0 means none is left moving.
            int updating = pieces.length;

            for (Piece p : pieces) {
                if ((p.bitmap == null) || !p.updateFrame(t)) {
                    updating -= 1;
                    continue;
                }

                canvas.drawBitmap(p.bitmap, p.matrix, null);
            }

            if (updating == 0) {
                setState(3);
                brokenView.onPiecesDone(view);
            }
        } else if (getState() == 0) {// state 0: pieces appear one by one
            // With 5 pieces, percent is 0.2, and t 0.45 gives index 2, so pieces 0 to 2 are drawn.
            // At t 1 the index is 5, which the j < length check keeps in range.
            float percent = 1f / pieces.length;
            int arrayIndex = (int) (t / percent);

            for (int j = 0; j <= arrayIndex && j < pieces.length; j++) {
                if (pieces[j].bitmap != null)
                    canvas.drawBitmap(pieces[j].bitmap, pieces[j].matrix, null);
            }
        }
        brokenView.invalidate();
        return true;
    }
}
