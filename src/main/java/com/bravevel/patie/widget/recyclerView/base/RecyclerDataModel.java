package com.bravevel.patie.widget.recyclerView.base;

import java.io.Serializable;

/**
 * One row of a RecyclerBaseAdapter list. layoutId is the row's view type and picks the holder
 * registered for it; tag carries the load-more footer's state; extra carries a placeholder's text.
 */
public class RecyclerDataModel implements Serializable {
    private int layoutId;
    private int tag;
    private Object extra;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
