/*
 * Wraps a single int position fixed at construction and read through getPosition.
 */
package com.bravevel.patie.event;

public class PositionData {
    private int position;
    public PositionData(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
