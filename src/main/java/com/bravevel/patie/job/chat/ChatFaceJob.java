/*
 * Queues an outgoing face chat message. onAdded writes a pending row of type 8 and posts queue
 * events, onRun sends the face body through the chat manager and posts a posted event, and
 * onCancel posts withdraw events. A send failure caused by a lost connection or a null pointer
 * updates the row to status 2 and posts notconnected events for the same message id. The id is
 * settled once in the constructor and reused by each step.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.FaceMessageEvent;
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

public class ChatFaceJob extends PostIQJob{
	private YHChatManager chatManager = null;
	private FaceMessageEvent event = null;;
	private YHChatResultListener resultListener = null;

	/**
	 * After construction the job's messageId and the event's id are equal: either the event adopts
	 * the job's id or the job adopts the event's.
	 */
	public ChatFaceJob(YHChatManager chatManager, FaceMessageEvent ev, YHChatResultListener callBack) {
		super(null);
		this.chatManager = chatManager;
		this.event = ev;
		this.resultListener = callBack;
		if(ev.getMessageId() == null) {
			ev.setMessageId(messageId);
		}else{
			messageId = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();
		DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ChatMsgStore msgLogic = new ChatMsgStore(databaseHelper);
		ChatMsg dto = new ChatMsg();
		// The sender is formed from the current user's id and the "@im.example" suffix.
		dto.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
		dto.setMsgId(event.getMessageId());
		dto.setMessage(event.getBody().toString());
		// A new row always starts at status 0, and the failure branch in onRun replaces it with 2.
		dto.setMsgstatus(0);
		dto.setMsgType(8);
		dto.setTimestamp(new Date().getTime());
		// The row is filed under the name part of the recipient JID, and the queue events are
		// posted only after it is saved.
		msgLogic.saveMsgWithSession(dto, JID.getName(event.getRecipient()), 0);
		OpenHelperManager.releaseHelper();
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatFacePostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		try {
			// A null pointer raised during the send falls into the same catch branch as
			// NotConnectedException.
			chatManager.sendChatFace(event.getBody(), event.getMessageId(), event.getRecipient(), resultListener);
			YHApplication.getInstance().getEventBus().post(new ChatFacePostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {

			DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore msgLogic = new ChatMsgStore(databaseHelper);
			ChatMsg dto = new ChatMsg();
			dto.setMsgId(event.getMessageId());
			// Setting only the status lets updateMsgStatus change that one field for this message
			// and recipient.
			dto.setMsgstatus(2);
			msgLogic.updateMsgStatus(dto, JID.getName(event.getRecipient()));
			OpenHelperManager.releaseHelper();
			YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, messageId));
			YHApplication.getInstance().getEventBus().post(new ChatFacePostEvent(PostEvent.EventType.notconnected,messageId));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// Withdraw events only; nothing in the store changes here.
		YHApplication.getInstance().getEventBus().post(new ChatFacePostEvent(PostEvent.EventType.withdraw));
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,messageId));
	}

	/**
	 * A typed post event lets subscribers tell face job states apart from other message types.
	 */
	public static class ChatFacePostEvent extends MessagePostEvent {
		public ChatFacePostEvent() {
		}

		public ChatFacePostEvent(PostEvent.EventType eventType) {
			super(eventType);
		}

		public ChatFacePostEvent(PostEvent.EventType eventType, String messageId) {
			super(eventType, messageId);
		}
	}
}
