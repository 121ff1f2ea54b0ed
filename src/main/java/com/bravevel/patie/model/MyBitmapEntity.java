/*
 * Holds the float placement that GroupPortrait.getCombineBitmaps reads for each tile; the class
 * only stores the four numbers.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * Position and size of one member picture inside a combined group portrait.
 */
public class MyBitmapEntity implements Serializable {

    private float x;
    private float y;
    /**
     * width and height only size the combined canvas: an entity at x 10.5 with width 20 makes it
     * at least ceil(30.5) = 31 pixels wide, while the bitmap is drawn at its own size from (x, y),
     * not scaled to fit.
     */
    private float width;
    private float height;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
