/*
 * Sends a card message as a queued job. onAdded stores the outgoing row with status 0 and message
 * type 7 and posts queue events. onRun sends the body through the chat manager and posts posted,
 * or, on a lost connection or a null, marks the row with status 2 and posts notconnected events.
 * The constructor keeps the job's messageId and the event's id equal, so the row, the send and the
 * events refer to one message.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.MCardMessageEvent;
import com.bravevel.base.event.MessagePostEvent;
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

public class ChatMCardJob extends PostIQJob {
	
	private YHChatManager chatManager = null;
	private MCardMessageEvent event = null;
	private YHChatResultListener resultListener = null;
	
	public ChatMCardJob(YHChatManager chatManager, MCardMessageEvent ev, 
			YHChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.event = ev;
		this.resultListener = listener;
		
		// An event without an id takes the job's inherited messageId; otherwise the job adopts the
		// event's id.
		if(ev.getMessageId() == null) {
			ev.setMessageId(messageId);
		} else {
			this.messageId = ev.getMessageId();
		}
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class); 
		ChatMsgStore logic = new ChatMsgStore(dbHelper);
		ChatMsg msg = new ChatMsg();
		// Sender id is the user id with the fixed "@im.example" suffix appended.
		msg.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
		msg.setMsgId(event.getMessageId());
		msg.setMessage(event.getBody().toString());
		msg.setMsgstatus(0);
		msg.setMsgType(7);
		msg.setTimestamp(new Date().getTime());
		// Saved under the session keyed by JID.getName of the recipient, before any network work.
		logic.saveMsgWithSession(msg, JID.getName(event.getRecipient()), 0);
		OpenHelperManager.releaseHelper();
		
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatMCardEvent(PostEvent.EventType.queue));
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		
		try {
			// Passes the job's messageId, which equals the event's id after the constructor.
			chatManager.sendChatMCard(event.getBody(), messageId, event.getRecipient(), this.resultListener);
			YHApplication.getInstance().getEventBus().post(new ChatMCardEvent(PostEvent.EventType.posted));
			
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			// Only the status changes, to 2; the stored text stays, so the message remains listed
			// as failed.
			DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class); 
			ChatMsgStore logic = new ChatMsgStore(dbHelper);
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(event.getMessageId());
			msg.setMsgstatus(2);
			logic.updateMsgStatus(msg, JID.getName(event.getRecipient()));
			OpenHelperManager.releaseHelper();
			
			YHApplication.getInstance().getEventBus().post(new ChatMCardEvent(PostEvent.EventType.notconnected, messageId));
			YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
		}
	}
	
	/**
	 * Typed post event; the two-argument form carries the message id for the notconnected case.
	 */
	public static class ChatMCardEvent extends MessagePostEvent {
		public ChatMCardEvent() {

		}

		public ChatMCardEvent(PostEvent.EventType type) {
			super(type);
		}

		public ChatMCardEvent(PostEvent.EventType type, String messageId) {
			super(type, messageId);
		}
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		// Only the typed withdraw event is posted here, and it carries no message id.
		YHApplication.getInstance().getEventBus().post(new ChatMCardEvent(PostEvent.EventType.withdraw));
	}

}
