/*
 * Holds a read receipt and the group it belongs to, both fixed at construction. The messageId
 * field stays open so the sender can attach one later through the setter.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgReaded;

/**
 * 群聊已读回执：content是已读消息，groupId是群组jid；messageId在设置前为null
 */
public class ChatReadEvent extends BaseEvent
{
    private YHMsgReaded content = null;
    private String groupId = null;
    private String messageId = null;

    public ChatReadEvent(YHMsgReaded content, String groupId)
    {
        this.content = content;
        this.groupId = groupId;
    }

    public YHMsgReaded getContent()
    {
        return content;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public String getMessageId()
    {
        return messageId;
    }

    /**
     * Overwrites any earlier id; passing null puts the event back in its unset state.
     */
    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }
}
