/*
 * Pairs a text body with a recipient, both set in the constructor, and holds a message id that
 * starts null. getCount reports the count field, which starts at 0.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgText;

public class TextMessageEvent extends BaseEvent
{
    private YHMsgText body = null;
    private String recipient = null;
    private String messageId = null;
    private int count = 0;

    public TextMessageEvent(YHMsgText body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgText getBody()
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
    
    public int getCount () {
    	return this.count;
    }
}
