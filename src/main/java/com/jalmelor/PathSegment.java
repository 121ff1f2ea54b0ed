package com.jalmelor;

import android.graphics.Path;

// one crack line; startLength is the part already drawn when the crack starts to grow
class PathSegment extends Path {
    private float startLength;

    public float getStartLength() {
        return startLength;
    }

    public void setStartLength(float startLength) {
        this.startLength = startLength;
    }
}
