package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A built-in chat background picture (a drawable id) and whether it is the chosen one.
 */
public class BackgroundModel implements Serializable {

    private int resourceId;
    private boolean selected;

    public BackgroundModel(int resourceId) {
        this.resourceId = resourceId;
    }
    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
