/*
 * A BaseEvent carrying one int type; the no-argument constructor leaves type at 0.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class ActionTypeEvent extends BaseEvent {

    private int type;
     public ActionTypeEvent(){}
    public ActionTypeEvent(final int type){
        this.type = type;
    }
    public int getType(){
        return type;
    }
}
