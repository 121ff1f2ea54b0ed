/*
 * Sends a retract request for a chat message and reports each stage on the event bus as a
 * RetractEvent. It posts queue when the job is added and posted after sendChatRetract returns. It
 * posts notconnected with the message id if sendChatRetract throws NotConnectedException or
 * NullPointerException, and withdraw when the job is cancelled. Unlike the other chat jobs here,
 * it touches no local database rows.
 */
package com.bravevel.patie.job.chat;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.chat.WithdrawMessageEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHChatResultListener;

import org.jivesoftware.smack.SmackException;

public class ChatRetractJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private WithdrawMessageEvent event = null;
    private YHChatResultListener listener = null;

    public ChatRetractJob(YHChatManager chatManager, WithdrawMessageEvent ev, YHChatResultListener listener){
        super(null);

        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;

        // After this branch the event and the job hold the same id, so the id sent in onRun equals
        // the messageId in the failure event.
        if(ev.getMessageId() == null){
            ev.setMessageId(messageId);
        }else{
            messageId = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new RetractEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            chatManager.sendChatRetract(event.getBody(), event.getMessageId(), event.getRecipient(), this.listener);
            YHApplication.getInstance().getEventBus().post(new RetractEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            YHApplication.getInstance().getEventBus().post(new RetractEvent(PostEvent.EventType.notconnected, messageId));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new RetractEvent(PostEvent.EventType.withdraw));
    }

    public static class RetractEvent extends MessagePostEvent {
        public RetractEvent() {
        }

        public RetractEvent(PostEvent.EventType type) {
            super(type);
        }

        public RetractEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
