/*
 * Extends PostEvent with a message id so a post status can point at one message; the id stays null
 * unless a constructor or setter supplies it.
 */
package com.bravevel.base.event;

public class MessagePostEvent extends PostEvent
{
    protected String messageId = null;

    public MessagePostEvent() {}

    public MessagePostEvent(EventType type)
    {
        setType(type);
    }

    public MessagePostEvent(EventType type, String messageId)
    {
        setType(type);
        setMessageId(messageId);
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }
}
