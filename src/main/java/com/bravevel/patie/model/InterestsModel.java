/*
 * Holds the state of one tag in a selectable tag list: its text, whether it is picked and where it
 * came from.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

/**
 * An interest tag; customTag marks one the user typed.
 */
public class InterestsModel extends RecyclerDataModel {

    private String name;
    /**
     * select and customTag start false, so a new tag is unselected and not marked as user-typed
     * until the setters say otherwise.
     */
    private boolean select;
    private boolean customTag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCustomTag() {
        return customTag;
    }

    public void setCustomTag(boolean customTag) {
        this.customTag = customTag;
    }
}
