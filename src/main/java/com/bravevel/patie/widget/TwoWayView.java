package com.bravevel.patie.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Scrolling list of adapter rows with single or multiple checked rows and a gap between rows.
 * Rows run top to bottom, as the location list that uses it needs.
 */
public class TwoWayView extends ListView {

    public enum ChoiceMode {
        NONE,
        SINGLE,
        MULTIPLE
    }

    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChoiceMode(ChoiceMode choiceMode) {
        switch (choiceMode) {
            case SINGLE:
                setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                break;
            case MULTIPLE:
                setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                break;
            default:
                setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                break;
        }
    }

    /**
     * Gap in pixels between two rows.
     */
    public void setItemMargin(int itemMargin) {
        setDivider(new ColorDrawable(0));
        setDividerHeight(itemMargin);
    }
}
