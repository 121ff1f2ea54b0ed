/*
 * A BaseEvent whose int type must be given at construction and cannot change.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class TypeEvent extends BaseEvent {

    private int type;

    public int getType() {
        return type;
    }

    public TypeEvent(final int type) {
        this.type = type;
    }
}
