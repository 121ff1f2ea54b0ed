/*
 * Pairs a card body with a recipient, both fixed at construction, and leaves the message id null
 * until setMessageId assigns it.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgCard;

public class CardMessageEvent extends BaseEvent
{
    private YHMsgCard body = null;
    private String recipient = null;
    /**
     * The only mutable field; it can be overwritten any number of times.
     */
    private String messageId = null;

    public CardMessageEvent(YHMsgCard body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgCard getBody()
    {
        return body;
    }

    public String getRecipient()
    {
        return recipient;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }
}
