/*
 * A BaseEvent with one int type; the no-argument constructor leaves it 0.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class StateEvent extends BaseEvent {

    private int type;
    public int getType(){
        return type;
    }
    public StateEvent(){}
    public StateEvent(final int type){
        this.type = type;
    }
}
