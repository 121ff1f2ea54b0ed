/*
 * Carries one post status from EventType. The no-argument constructor leaves it null, and the
 * typed constructor goes through setType, so subclasses share one assignment path.
 */
package com.bravevel.base.event;

public class PostEvent extends BaseEvent
{
    public static enum EventType {queue, posted, notconnected, result_ok, result_ng, withdraw }

    protected EventType type = null;

    public PostEvent() {}

    public PostEvent(EventType type)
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
