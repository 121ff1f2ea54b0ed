/*
 * Sends a contact invitation. onAdded stores a greeting record from the local user to the target
 * and posts a UI update plus a queued event. onRun sends the invite request with the job's
 * messageId. On a lost connection or a null collaborator, it sets the chat message row for the
 * event's message id to status 2 and posts a not-connected event with that id. onCancel only posts
 * withdraw.
 */
package com.bravevel.patie.job.contact;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MessagePostEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.contact.ContactInviteEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Hello;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.HelloDao;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.callback.YHInviteResultListener;
import com.bravevel.xmpp.util.JID;

import org.jivesoftware.smack.SmackException;

public class InviteJob extends PostIQJob {

	private YHContactManager contactManager = null;
	private ContactInviteEvent event = null;
	private YHInviteResultListener listener = null;

	
	public InviteJob(YHContactManager contactManager, ContactInviteEvent event, YHInviteResultListener listener){
		super(null);
		
		this.contactManager = contactManager;
		this.event = event;
		this.listener = listener;
		// Only a missing event id is filled from the job; an existing event id is kept as is.
		if (event.getMessageId() == null) {
			event.setMessageId(messageId);
		}
	}
	
	
	@Override
	public void onAdded() {
		super.onAdded();
		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		ContactsLogic logic = new ContactsLogic(mDbHelper);
		Contacts dto = new Contacts();
		dto.setContactid(JID.getBareJid(event.getTo()));
		HelloDao logic_hello = new HelloDao(mDbHelper);
		// The greeting row holds the local user's id with the domain suffix, the target's bare
		// JID, the body's msg text, and both flags set to 0.
		Hello hello = new Hello();
		hello.setFromId(Prefs.getUser(YHApplication.getInstance()).getUser_id() + "@im.example");
		//定义目标id
		hello.setToId(JID.getBareJid(event.getTo()));
		hello.setMessage(event.getBody().getMsg());
		hello.setDelFlg(0);
		hello.setReadFlg(0);
		logic_hello.saveHello(hello);
		OpenHelperManager.releaseHelper();
		// Posted with no event type, unlike the typed UI updates posted by the chat jobs.
		YHApplication.getInstance().getEventBus().post(new UIUpdateEvent());
		YHApplication.getInstance().getEventBus().post(new InviteEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try{
			contactManager.sendInviteRequest(event.getBody(), messageId, event.getTo(), listener);
			YHApplication.getInstance().getEventBus().post(new InviteEvent(PostEvent.EventType.posted));
		} catch(SmackException.NotConnectedException e){
			// Marks the chat row with the event's message id, under the target's name, as status
			// 2; the not-connected event carries the job's messageId.
			DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore cmLogic = new ChatMsgStore(mDbHelper);
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(event.getMessageId());
			msg.setMsgstatus(2);
			cmLogic.updateMsgStatus(msg,JID.getName(event.getTo()));
			OpenHelperManager.releaseHelper();
			YHApplication.getInstance().getEventBus().post(new InviteEvent(PostEvent.EventType.notconnected,messageId));
		} catch (NullPointerException e) {
			// Same handling as the catch above, so a null collaborator is reported like a dropped
			// connection.
			DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore cmLogic = new ChatMsgStore(mDbHelper);
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(event.getMessageId());
			msg.setMsgstatus(2);
			cmLogic.updateMsgStatus(msg,JID.getName(event.getTo()));
			OpenHelperManager.releaseHelper();
			YHApplication.getInstance().getEventBus().post(new InviteEvent(PostEvent.EventType.notconnected,messageId));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new InviteEvent(PostEvent.EventType.withdraw));
	}
	
	/**
	 * Bus event whose not-connected form carries the message id so subscribers can match the
	 * failed invitation.
	 */
	public static class InviteEvent extends MessagePostEvent {

		public InviteEvent() {
			super();
		}

		public InviteEvent(PostEvent.EventType eventType) {
			super(eventType);
		}


		public InviteEvent(PostEvent.EventType eventType, String messageId) {
			super(eventType, messageId);
		}
		
	}
}
