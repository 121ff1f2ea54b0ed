/*
 * Ties a YHMsgRetract body to a recipient at construction and keeps a message id that starts null
 * and can be set later. Its shape is identical to RetractMessageEvent.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgRetract;

public class WithdrawMessageEvent extends BaseEvent
{
    private YHMsgRetract body = null;
    private String recipient = null;
    private String messageId = null;

    public WithdrawMessageEvent(YHMsgRetract body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgRetract getBody()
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
