/*
 * Holds four chat-related integer counters in one lazily created shared instance. Getters and
 * setters read and overwrite each counter as given, with no checks or arithmetic. The constructor
 * is public, so an object made with new does not share state with the one getInstance returns.
 */
package com.bravevel.patie.utils;

public class ChatCountState {

    private static ChatCountState instance;

    private int totalChatCount;

    private int muteCount;

    private int otherReadCount;

    private int selfCount;

    /**
     * All four counters start at zero, which matches Java's default for int fields.
     */
    public ChatCountState() {
        this.totalChatCount = 0;
        this.muteCount = 0;
        this.otherReadCount = 0;
        this.selfCount = 0;
    }

    public static ChatCountState getInstance() {
        if (instance == null)
            instance = new ChatCountState();
        return instance;
    }

    public int getTotalChatCount() {
        return totalChatCount;
    }

    public void setTotalChatCount(int totalChatCount) {
        this.totalChatCount = totalChatCount;
    }

    public int getMuteCount() {
        return muteCount;
    }

    public void setMuteCount(int muteCount) {
        this.muteCount = muteCount;
    }

    public int getOtherReadCount() {
        return otherReadCount;
    }

    public void setOtherReadCount(int otherReadCount) {
        this.otherReadCount = otherReadCount;
    }

    public int getSelfCount() {
        return selfCount;
    }

    public void setSelfCount(int selfCount) {
        this.selfCount = selfCount;
    }
}
