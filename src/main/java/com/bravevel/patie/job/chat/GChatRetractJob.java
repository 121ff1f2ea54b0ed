/*
 * Sends a retract request for a group-chat message and reports its stage on the application event
 * bus, without touching the local database. The constructor syncs the job's message id with the
 * RetractMessageEvent's. onAdded posts a queue result; onRun calls sendGChatRetract with the
 * event's body, id and recipient and posts posted. On NotConnectedException or
 * NullPointerException it posts a notconnected result with the message id, and onCancel posts
 * withdraw.
 */
package com.bravevel.patie.job.chat;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.chat.RetractMessageEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHGChatResultListener;

import org.jivesoftware.smack.SmackException;

public class GChatRetractJob extends PostIQJob {

    private YHChatManager chatManager = null;
    /**
     * Supplies body, recipient and message id; the constructor may write its id into this event.
     */
    private RetractMessageEvent event = null;
    private YHGChatResultListener listener = null;

    public GChatRetractJob(YHChatManager chatManager, RetractMessageEvent event,
                         YHGChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;

        this.event = event;
        this.listener = listener;

        // keep the job's and the event's message id in sync
        if (event.getMessageId() == null) {
            event.setMessageId(this.messageId);
        } else {
            // A pre-set event id replaces the job's own messageId.
            this.messageId = event.getMessageId();
        }


    }

    @Override
    public void onAdded() {
        super.onAdded();

        // Only the event is posted here; no message row is written for a retract.
        YHApplication.getInstance().getEventBus().post(new RetractResultEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // event.getMessageId() matches messageId here, so the failure events below use the
            // same id as the send.
            chatManager.sendGChatRetract(event.getBody(), event.getMessageId(), event.getRecipient(), listener);
            YHApplication.getInstance().getEventBus().post(new RetractResultEvent(PostEvent.EventType.posted));

        } catch (SmackException.NotConnectedException nce) {
            YHApplication.getInstance().getEventBus().post(new RetractResultEvent(PostEvent.EventType.notconnected, messageId));
        }catch (NullPointerException npe)
        {
            // A NullPointerException from sending is reported the same way as a lost connection,
            // with no stored state to update.
            YHApplication.getInstance().getEventBus().post(new RetractResultEvent(PostEvent.EventType.notconnected, messageId));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.getInstance().getEventBus().post(new RetractResultEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Constructors only, giving retract results their own event class on the bus.
     */
    public static class RetractResultEvent extends MessagePostEvent {

        public RetractResultEvent() {
        }

        public RetractResultEvent(PostEvent.EventType type) {
            super(type);
        }

        public RetractResultEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
