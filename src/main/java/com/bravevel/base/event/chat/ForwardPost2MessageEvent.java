/*
 * Couples a YHMsgPost2 body with a recipient, both set once in the constructor, and a message id
 * left null until assigned. Its fields match Post2MessageEvent, but the two are separate types.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgPost2;

public class ForwardPost2MessageEvent extends BaseEvent
{
    private YHMsgPost2 body = null;
    private String recipient = null;
    private String messageId = null;

    public ForwardPost2MessageEvent(YHMsgPost2 body, String to)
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
