/*
 * Sends a read notice for a group chat, records it locally and reports its stage on the
 * application event bus. The constructor syncs the message id between the job and the
 * ChatReadEvent. onAdded saves a row of type 3 with status 0 using the event's content and group
 * id, then posts a plain UI update and a queue result. onRun sends without any membership check;
 * on NotConnectedException or NullPointerException it sets the saved row to status 2 and posts a
 * notconnected result carrying the message id.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.ChatReadEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHGChatResultListener;
import com.bravevel.xmpp.util.JID;

import java.util.Date;

import org.jivesoftware.smack.SmackException;

public class GChatReadJob extends PostIQJob {

    private YHChatManager chatManager = null;
    /**
     * Supplies content, group id and message id; the constructor may set the id on it, changing
     * the caller's object.
     */
    private ChatReadEvent event = null;
    private YHGChatResultListener listener = null;

    public GChatReadJob(YHChatManager chatManager, ChatReadEvent event, YHGChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;

        this.event = event;
        this.listener = listener;

        // keep the job's and the event's message id in sync
        if (event.getMessageId() == null) {
            event.setMessageId(this.messageId);
        } else {
            // An existing event id takes priority and becomes the job's messageId.
            this.messageId = event.getMessageId();
        }


    }

    @Override
    public void onAdded() {
        super.onAdded();

        // OpenHelperManager counts references, so each getHelper here and in onRun is matched by a
        // releaseHelper.
        DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
        ChatMsgStore logic = new ChatMsgStore(helper);
        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
        msg.setMsgId(event.getMessageId());
        msg.setMessage(event.getContent().toString());
        msg.setMsgstatus(0);
        msg.setMsgType(3);
        msg.setTimestamp(new Date().getTime());
        // Saved with saveMsg rather than saveMsgWithSession, keyed by JID.getName of the group id;
        // the failure branches use the same key to update it.
        logic.saveMsg(msg, JID.getName(event.getGroupId()));
        OpenHelperManager.releaseHelper();
        // This UI update is built with no type or message id.
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent());
        YHApplication.getInstance().getEventBus().post(new ReadResultEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // Sends with messageId, equal to the event's id after the constructor.
            chatManager.sendGChatRead(event.getContent(), messageId, event.getGroupId(), listener);
            YHApplication.getInstance().getEventBus().post(new ReadResultEvent(PostEvent.EventType.posted));

        } catch (SmackException.NotConnectedException nce) {
            DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
            ChatMsgStore logic = new ChatMsgStore(helper);
            ChatMsg cmsg2 = new ChatMsg();
            cmsg2.setMsgId(event.getMessageId());
            // Status 2 replaces the queued 0 on the row matched by this message id.
            cmsg2.setMsgstatus(2);
            logic.updateMsgStatus(cmsg2,JID.getName(event.getGroupId()));
            OpenHelperManager.releaseHelper();
            YHApplication.getInstance().getEventBus().post(new ReadResultEvent(PostEvent.EventType.notconnected, messageId));
        }catch (NullPointerException npe)
        {
            // Same recovery as the NotConnectedException branch: the row goes to status 2 and one
            // notconnected result is posted.
            DatabaseHelper  helper = OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);
            ChatMsgStore logic = new ChatMsgStore(helper);
            ChatMsg cmsg2 = new ChatMsg();
            cmsg2.setMsgId(event.getMessageId());
            cmsg2.setMsgstatus(2);
            logic.updateMsgStatus(cmsg2,JID.getName(event.getGroupId()));
            OpenHelperManager.releaseHelper();
            YHApplication.getInstance().getEventBus().post(new ReadResultEvent(PostEvent.EventType.notconnected, messageId));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.getInstance().getEventBus().post(new ReadResultEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Constructors only, so read results form their own event class on the bus.
     */
    public static class ReadResultEvent extends MessagePostEvent {

        public ReadResultEvent() {
        }

        public ReadResultEvent(PostEvent.EventType type) {
            super(type);
        }

        public ReadResultEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
