/*
 * Stores and sends a work-item chat message, following the same sequence as the plain-text job but
 * with message type 15 and sendChatWork. onAdded saves the body as status 0 with session flag 0,
 * then posts a UIUpdateEvent and a WorkEvent of type queue. onRun sends the message and posts
 * posted. If sending throws NotConnectedException or NullPointerException, the saved row's status
 * becomes 2 and notconnected events with the id go to both the UI and WorkEvent channels. onCancel
 * posts withdraw on both channels, the UI one with the id. Every step addresses the row by the
 * message id the constructor settles.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.WorkItemMessageEvent;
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

public class ChatWorkJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private WorkItemMessageEvent event = null;
    private YHChatResultListener listener = null;

    public ChatWorkJob(YHChatManager chatManager, WorkItemMessageEvent ev, YHChatResultListener listener){
        super(null);

        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;

        // Settles a single id: a null event id is replaced by the job's messageId, and a present
        // one becomes the job's.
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
        // The sender is the current user's id plus the fixed @im.example suffix.
        msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
        msg.setMsgId(this.event.getMessageId());
        msg.setMessage(this.event.getBody().toString());
        msg.setMsgstatus(0);
        // Type 15 sets work items apart from the types the sibling jobs store: text 0, audio 2 and
        // read notices 3.
        msg.setMsgType(15);
        msg.setTimestamp(new Date().getTime());

        chatMsgLogic.saveMsgWithSession(msg, JID.getName(this.event.getRecipient()), 0);
        // The helper is released right after the save, so its usage count returns to its previous
        // value.
        OpenHelperManager.releaseHelper();

        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new WorkEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            chatManager.sendChatWork(this.event.getBody(), this.event.getMessageId(), this.event.getRecipient(), this.listener);
            YHApplication.getInstance().getEventBus().post(new WorkEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
            ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

            ChatMsg msg = new ChatMsg();
            msg.setMsgId(this.event.getMessageId());
            // Only id and status are filled; the row is located by this id and the recipient name.
            msg.setMsgstatus(2);

            chatMsgLogic.updateMsgStatus(msg, JID.getName(this.event.getRecipient()));
            OpenHelperManager.releaseHelper();

            YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
            YHApplication.getInstance().getEventBus().post(new WorkEvent(PostEvent.EventType.notconnected, messageId));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new WorkEvent(PostEvent.EventType.withdraw));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
    }

    public static class WorkEvent extends MessagePostEvent {
        public WorkEvent() {
        }

        public WorkEvent(PostEvent.EventType type) {
            super(type);
        }

        public WorkEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
