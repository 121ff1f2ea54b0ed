/*
 * Queues an outgoing card chat message. onAdded stores a pending row of type 5 and announces it,
 * onRun sends the card body through the chat manager and reports it posted, and onCancel announces
 * a withdrawal. A send that fails for lack of a connection or with a null pointer sets the stored
 * row to status 2 and posts notconnected events. The message id is settled in the constructor and
 * shared by every database update and event.
 */
package com.bravevel.patie.job.chat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.CardMessageEvent;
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

public class ChatCardJob extends PostIQJob {
	private YHChatManager chatManager = null;
	private CardMessageEvent event = null;;
	private YHChatResultListener resultListener = null;

	/**
	 * An event without an id takes the job's inherited messageId, while one that already has an id
	 * overrides the job's, so the two agree after construction.
	 */
	public ChatCardJob(YHChatManager chatManager, CardMessageEvent ev, YHChatResultListener callBack) {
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
		// The sender is the current user's id plus the "@im.example" suffix.
		dto.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
		dto.setMsgId(event.getMessageId());
		dto.setMessage(event.getBody().toString());
		// The row is inserted with status 0, and the failure branch in onRun overwrites it with 2.
		dto.setMsgstatus(0);
		dto.setMsgType(5);
		dto.setTimestamp(new Date().getTime());
		// Queue events go out only after the row is saved, and the getHelper call is paired with
		// releaseHelper.
		msgLogic.saveMsgWithSession(dto, JID.getName(event.getRecipient()), 0);
		OpenHelperManager.releaseHelper();
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.getInstance().getEventBus().post(new ChatCardPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		try {
			// Uses the messageId field rather than event.getMessageId(); the constructor keeps the
			// two equal.
			chatManager.sendChatCard(event.getBody(), messageId, event.getRecipient(), this.resultListener);
			YHApplication.getInstance().getEventBus().post(new ChatCardPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {

			DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore msgLogic = new ChatMsgStore(databaseHelper);
			ChatMsg dto = new ChatMsg();
			dto.setMsgId(event.getMessageId());
			// Only the status is set, because updateMsgStatus finds the row by message id and
			// recipient name.
			dto.setMsgstatus(2);
			msgLogic.updateMsgStatus(dto, JID.getName(event.getRecipient()));
			OpenHelperManager.releaseHelper();
			YHApplication.getInstance().getEventBus().post(new ChatCardPostEvent(PostEvent.EventType.notconnected,messageId));
			YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,messageId));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// Only withdraw events are posted here; the stored row is not touched.
		YHApplication.getInstance().getEventBus().post(new ChatCardPostEvent(PostEvent.EventType.withdraw));
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,messageId));
	}

	/**
	 * A typed post event lets subscribers tell card job states apart from other message types.
	 */
	public static class ChatCardPostEvent extends MessagePostEvent {
		public ChatCardPostEvent() {
		}

		public ChatCardPostEvent(PostEvent.EventType eventType) {
			super(eventType);
		}

		public ChatCardPostEvent(PostEvent.EventType eventType, String messageId) {
			super(eventType, messageId);
		}
	}
}
