/*
 * Ties a YHMsgRetract body to a recipient at construction, with a message id that stays null until
 * set. WithdrawMessageEvent holds the same body type and fields under a different class.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgRetract;

public class RetractMessageEvent extends BaseEvent
{
    private YHMsgRetract body = null;
    private String recipient = null;
    private String messageId = null;

    public RetractMessageEvent(YHMsgRetract body, String to)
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
