/*
 * Groups search hits by conversation so one result row can show the chat's avatar and name above
 * its matched messages; every field is set and read back unchanged.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.sqlite.dto.ChatMsg;
import java.io.Serializable;
import java.util.List;

/**
 * One chat in a message search result: the chat, who it is with, and the matching messages.
 */
public class ChatSearchModel implements Serializable {

    private String chatId;
    private int chatType;
    private String avatar;
    private String nickName;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getMessages; serializing this object also writes the list and each ChatMsg, which must be
     * serializable for that to succeed.
     */
    private List<ChatMsg> messages;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<ChatMsg> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMsg> messages) {
        this.messages = messages;
    }
}
