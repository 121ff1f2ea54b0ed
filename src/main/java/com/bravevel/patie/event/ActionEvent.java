/*
 * A BaseEvent subclass with no fields, so its class alone is the message.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class ActionEvent extends BaseEvent {

    public ActionEvent(){}
}
