/*
 * Wraps one receive status from EventType. The field is private, so subclasses must use getType
 * and setType, and it is null when built with no arguments.
 */
package com.bravevel.base.event;

public class ReceiveEvent extends BaseEvent
{
    public static enum EventType { queue, success, error, withdraw }

    private EventType type = null;

    public ReceiveEvent() {}

    public ReceiveEvent(EventType type)
    {
        setType(type);
    }

    public EventType getType()
    {
        return type;
    }

    public void setType(EventType type)
    {
        this.type = type;
    }
}
