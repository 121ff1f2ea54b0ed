/*
 * Ties a YHMsgReaded body to a recipient at construction and carries a message id assigned later.
 * The constructor checks neither argument, so a null body or recipient is stored as given.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgReaded;

public class ReadedMessageEvent extends BaseEvent
{
    private YHMsgReaded body = null;
    private String recipient = null;
    private String messageId = null;

    public ReadedMessageEvent(YHMsgReaded body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgReaded getBody()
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
