/*
 * Pairs a YHMsgWork body with a recipient at construction and carries a message id assigned later
 * through setMessageId; the body and recipient have no setters.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgWork;

public class WorkMessageEvent extends BaseEvent
{
    private YHMsgWork body = null;
    private String recipient = null;
    private String messageId = null;

    public WorkMessageEvent(YHMsgWork body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgWork getBody()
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
