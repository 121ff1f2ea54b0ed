/*
 * A mutable BaseEvent holding an int type and a message string, both written through setters; a
 * new instance starts with type 0 and a null message.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class MessageEvent extends BaseEvent {

    private int type;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
