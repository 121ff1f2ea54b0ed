/*
 * Ties a face body to a recipient at construction; the message id starts null and setMessageId may
 * replace it at any time.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgFace;

public class FaceMessageEvent extends BaseEvent
{
    /**
     * Never reassigned after the constructor, since the class has no setter for it.
     */
    private YHMsgFace body = null;
    private String recipient = null;
    private String messageId = null;

    public FaceMessageEvent(YHMsgFace body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgFace getBody()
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
