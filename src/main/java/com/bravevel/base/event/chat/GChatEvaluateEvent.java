/*
 * Same shape as the single-chat evaluate event but a separate type, so a handler can tell group
 * evaluations from one-to-one ones by class alone.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgEvaluate;

/**
 * 群聊评价消息：body和recipient在构造时确定；messageId在设置前为null
 */
public class GChatEvaluateEvent extends BaseEvent
{
    private YHMsgEvaluate body = null;
    private String recipient = null;
    private String messageId = null;

    /**
     * The parameter to is stored as recipient; neither argument is checked for null.
     */
    public GChatEvaluateEvent(YHMsgEvaluate body, String to)
    {
        this.body = body;
        this.recipient = to;
    }

    public YHMsgEvaluate getBody()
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
