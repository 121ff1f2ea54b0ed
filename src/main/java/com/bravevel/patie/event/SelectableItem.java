/*
 * Holds a selected flag, a position and an Object payload, set together by the three-argument
 * constructor; the empty constructor leaves false, 0 and null.
 */
package com.bravevel.patie.event;

public class SelectableItem {

    private boolean selected;
    private int position;
    private Object data;

    public SelectableItem() {
    }

    public SelectableItem(boolean selected, int position, Object data) {
        this.selected = selected;
        this.position = position;
        this.data = data;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }
}
