/*
 * A BaseEvent subclass with no fields beyond what BaseEvent provides.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class RefreshEvent extends BaseEvent {

    public RefreshEvent(){}
}
