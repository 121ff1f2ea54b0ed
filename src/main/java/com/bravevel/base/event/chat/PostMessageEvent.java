/*
 * Couples a YHMsgPost body with its recipient at construction and keeps a message id that is null
 * until setMessageId fills it; the body and recipient can't be replaced afterward.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgPost;

public class PostMessageEvent extends BaseEvent
{
    private YHMsgPost body = null;
    private String recipient = null;
    private String messageId = null;

    public PostMessageEvent(YHMsgPost body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgPost getBody()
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
