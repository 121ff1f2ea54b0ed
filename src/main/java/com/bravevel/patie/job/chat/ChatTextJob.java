/*
 * Stores and sends a plain-text one-to-one chat message. onAdded saves it as type 0, status 0
 * through saveMsgWithSession with flag 0, then posts a UIUpdateEvent and a TextEvent, both of type
 * queue. onRun sends the body with sendChatText and posts posted. On NotConnectedException or
 * NullPointerException, the saved row is set to status 2, and a UIUpdateEvent and a TextEvent of
 * type notconnected both carry the message id. onCancel posts withdraw on both channels, the UI
 * one with the id. The constructor keeps the event and job ids equal, so every step addresses one
 * row.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.PlainTextMessageEvent;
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

public class ChatTextJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private PlainTextMessageEvent event = null;
    private YHChatResultListener listener = null;

    public ChatTextJob(YHChatManager chatManager, PlainTextMessageEvent ev, YHChatResultListener listener){
        super(null);

        this.chatManager = chatManager;
        this.event = ev;
        this.listener = listener;

        // Reconciles ids: a missing event id is filled from the job's messageId; otherwise the job
        // takes the event's id.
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
        // The stored text is the body's toString form, taken from the same body object that is
        // later handed to sendChatText.
        msg.setMessage(this.event.getBody().toString());
        msg.setMsgstatus(0);
        msg.setMsgType(0);
        msg.setTimestamp(new Date().getTime());

        // The last argument is 0 here, whereas the group audio job passes 1 to the same call.
        chatMsgLogic.saveMsgWithSession(msg, JID.getName(this.event.getRecipient()), 0);
        OpenHelperManager.releaseHelper();

        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.getInstance().getEventBus().post(new TextEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            chatManager.sendChatText(this.event.getBody(), this.event.getMessageId(), this.event.getRecipient(), this.listener);
            YHApplication.getInstance().getEventBus().post(new TextEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
            ChatMsgStore chatMsgLogic = new ChatMsgStore(databaseHelper);

            ChatMsg msg = new ChatMsg();
            msg.setMsgId(this.event.getMessageId());
            // Status 2 is the value every failure path in these jobs writes; the row is matched by
            // msgId and the recipient name.
            msg.setMsgstatus(2);

            chatMsgLogic.updateMsgStatus(msg, JID.getName(this.event.getRecipient()));
            OpenHelperManager.releaseHelper();

            // The UI event carries messageId, so a listener can tell which stored message failed.
            YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
            YHApplication.getInstance().getEventBus().post(new TextEvent(PostEvent.EventType.notconnected, messageId));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new TextEvent(PostEvent.EventType.withdraw));
        YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, messageId));
    }

    public static class TextEvent extends MessagePostEvent {
        public TextEvent() {
        }

        public TextEvent(PostEvent.EventType type) {
            super(type);
        }

        public TextEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
