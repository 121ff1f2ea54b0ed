/*
 * Pairs a YHMsgWork body with a recipient, both fixed by the constructor, and a message id that
 * stays null until setMessageId runs; WorkMessageEvent has the same fields.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgWork;

public class WorkItemMessageEvent extends BaseEvent
{
    private YHMsgWork body = null;
    private String recipient = null;
    private String messageId = null;

    public WorkItemMessageEvent(YHMsgWork body, String to)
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
