/*
 * Keeps where a post's snapshot image was written and its pixel size, storing the values as given.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * The snapshot image of a post: its local path and size.
 */
public class SnapShootBitmapModel implements Serializable {

    private String path;
    private int width;
    /**
     * width and height stay 0 until set, so a ratio computed from them must guard against dividing
     * by 0.
     */
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
