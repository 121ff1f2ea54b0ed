/*
 * A BaseEvent pairing an int type with a String key; the no-argument constructor leaves type 0 and
 * key null.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class KeyedEvent extends BaseEvent {
    /**
     * 类型
     */
    private int type;
    private String key;
    public  KeyedEvent(){}
    public KeyedEvent(final int type, final String key){
        this.type = type;
        this.key = key;
    }
    public int getType(){
        return type;
    }
    public String getKey(){
        return key;
    }
}
