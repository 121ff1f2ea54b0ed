/*
 * Records and sends a read notice for one chat message. onAdded writes a local ChatMsg row with
 * status 0 and type 3 under the recipient, then posts a UI refresh and a queue event. onRun sends
 * the notice through YHChatManager and posts a posted event. If the send throws
 * NotConnectedException or NullPointerException, onRun sets that row's status to 2 and posts a
 * notconnected event carrying the id. The constructor makes the event and the job share one
 * message id, which lets the failure update in onRun find the row written in onAdded. onCancel
 * only posts a withdraw event.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.ReadedMessageEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHChatResultListener;
import com.bravevel.xmpp.util.JID;

import java.util.Date;

import org.jivesoftware.smack.SmackException;

public class ChatReadJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private ReadedMessageEvent event = null;
    private YHChatResultListener listener = null;

    public ChatReadJob(YHChatManager chatManager, ReadedMessageEvent ev, YHChatResultListener listener){
        super(null);

        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;

        // Keeps one id on both sides: an event without an id takes the job's inherited messageId,
        // while an event that already has one overrides the job's.
        if(ev.getMessageId() == null){
            ev.setMessageId(messageId);
        }else{
            messageId = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

        ChatMsg msg = new ChatMsg();
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
        msg.setMsgId(this.event.getMessageId());
        msg.setMessage(this.event.getBody().toString());
        msg.setMsgstatus(0);
        msg.setMsgType(3);
        msg.setTimestamp(new Date().getTime());

        chatMsgLogic.saveMsg(msg, JID.getName(this.event.getRecipient()));
        // Each getHelper must be matched by one releaseHelper, because OpenHelperManager keeps a
        // usage count.
        OpenHelperManager.releaseHelper();

        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent());

        YHApplication.getInstance().getEventBus().post(new ReadEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            chatManager.sendChatRead(this.event.getBody(), messageId, this.event.getRecipient(), this.listener);
            YHApplication.getInstance().getEventBus().post(new ReadEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
            ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

            ChatMsg msg = new ChatMsg();
            msg.setMsgId(this.event.getMessageId());
            // Only the id and status are set, so this object works as a row key plus the new
            // status for updateMsgStatus, not as a full row.
            msg.setMsgstatus(2);

            chatMsgLogic.updateMsgStatus(msg, JID.getName(this.event.getRecipient()));
            OpenHelperManager.releaseHelper();

            YHApplication.getInstance().getEventBus().post(new ReadEvent(PostEvent.EventType.notconnected, messageId));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new ReadEvent(PostEvent.EventType.withdraw));
    }

    public static class ReadEvent extends MessagePostEvent {
        public ReadEvent() {
        }

        public ReadEvent(PostEvent.EventType type) {
            super(type);
        }

        public ReadEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
