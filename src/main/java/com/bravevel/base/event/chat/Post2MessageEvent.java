/*
 * Couples a YHMsgPost2 body with its recipient at construction and keeps a message id that a later
 * setMessageId call fills in. Only the id can change after the event is built.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgPost2;

public class Post2MessageEvent extends BaseEvent
{
    private YHMsgPost2 body = null;
    private String recipient = null;
    private String messageId = null;

    public Post2MessageEvent(YHMsgPost2 body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgPost2 getBody()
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
