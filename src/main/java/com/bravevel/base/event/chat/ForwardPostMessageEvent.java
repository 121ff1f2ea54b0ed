/*
 * Couples a YHMsgPost body with a recipient, fixed at construction, and a message id that is null
 * until set. It mirrors PostMessageEvent field for field but is a distinct type, so code can tell
 * the two apart by class.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgPost;

public class ForwardPostMessageEvent extends BaseEvent
{
    private YHMsgPost body = null;
    private String recipient = null;
    private String messageId = null;

    public ForwardPostMessageEvent(YHMsgPost body, String to)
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
