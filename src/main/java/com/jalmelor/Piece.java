package com.jalmelor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

// represents a piece of the view (bitmap, transformation arguments)
class Piece implements Comparable {
    Matrix matrix;
    Bitmap bitmap;

    private int pivotX; // pivot for rotation
    private int pivotY;

    private int originX; // original coordinates
    private int originY;

    private float rotation;
    private float gravity;

    private int sortKey; // for sorting
    private int floorY; // y-coordinate of the floor

    @Override
    public int compareTo(Object another) {
        // Sorts ascending by sortKey.
        return sortKey - ((Piece) another).sortKey;
    }

    // returns false once the piece has dropped below the floor
    public boolean updateFrame(float t) {
        // The fall grows with t squared. At t=1 the distance is about 10.08 times gravity, so y
        // moves down by about 1.008 × unit × gravity.
        float distance = (float) Math.pow(1.1226f * t, 2) * 8 * gravity;
        float y = originY + FallMetrics.unit * distance / 10;
        // Rotation eases in quadratically. At t=1 the piece turns rotation × 360 degrees about its
        // pivot.
        float r = t * t;
        matrix.reset();
        matrix.setRotate(rotation * r * 360, pivotX, pivotY);
        matrix.postTranslate(originX, y);
        // Stays true while the piece is at or above floorY.
        return y <= floorY;
    }
}
