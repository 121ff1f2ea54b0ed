/*
 * Describes one UI change as an EventType plus an optional message id and message text. The
 * constructors build on one another: each sets the type, then the id, then the text, all through
 * the public setters, so any field left out stays null. Because the setters are public, a handler
 * can change an event after it is created.
 */
package com.bravevel.base.event;

public class UIUpdateEvent extends BaseEvent
{
    public static enum EventType {queue, posted, notconnected, result_ok, withdraw, retract, readed, messagechanged, rinvite, dcontact }

    /**
     * Protected, unlike the other two fields, so subclasses can read it directly.
     */
    protected EventType type = null;
    private String messageId = null;
    private String message = null;

    public UIUpdateEvent() {}

    public UIUpdateEvent(EventType type)
    {
        setType(type);
    }

    public UIUpdateEvent(EventType type, String messageId)
    {
        setType(type);
        setMessageId(messageId);
    }

    public UIUpdateEvent(EventType type, String messageId, String message)
    {
        setType(type);
        setMessageId(messageId);
        setMessage(message);
    }

    public EventType getType()
    {
        return type;
    }

    public void setType(EventType type)
    {
        this.type = type;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }


    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
