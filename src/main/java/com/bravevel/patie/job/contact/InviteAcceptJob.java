/*
 * Accepts a contact invitation. onAdded records the acceptance locally: it sets the contact's
 * status, stores a message in the chat table, and queues a ContactInfoJob to sync that contact. It
 * then posts a queued event. onRun sends the accept request with the job's messageId and reports
 * posted or not-connected; onCancel posts withdraw. The local records and the sync job are created
 * before the send, and nothing here reverts them if the send fails.
 */
package com.bravevel.patie.job.contact;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactInviteAcceptEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.job.storage.ContactInfoJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.callback.YHRInviteResultListener;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;

public class InviteAcceptJob extends PostIQJob {

	private YHContactManager contactManager = null;
	private ContactInviteAcceptEvent event = null;
	private YHRInviteResultListener listener = null;

	
	public InviteAcceptJob(YHContactManager contactManager, ContactInviteAcceptEvent event, YHRInviteResultListener listener){
		super(null);
		
		this.contactManager = contactManager;
		this.event = event;
		this.listener = listener;
		// Only a missing id is filled from the job. An id already on the event is kept, and the
		// job's messageId used by onRun stays as it is.
		if (event.getMessageId() == null) {
			event.setMessageId(messageId);
		}
	}
	
	
	@Override
	public void onAdded() {
		super.onAdded();
		saveAcceptance();
		YHApplication.getInstance().getEventBus().post(new InviteAcceptEvent(PostEvent.EventType.queue));
	}
	
	
	/**
	 * The return value counts only the contact status update; the message save and the queued sync
	 * job are not counted.
	 */
	private int saveAcceptance(){
		int updateCount = 0;
		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		
		//1.update contact
		ContactsLogic contactLogic = new ContactsLogic(mDbHelper);
		Contacts dto = new Contacts();
		dto.setContactid(JID.getBareJid(event.getTo()));
		// The contact row is matched by bare JID and its status is set to 2.
		dto.setStatus(2);
		updateCount += contactLogic.updateStatus(dto);
		
		ChatMsgStore cmLogic = new ChatMsgStore(mDbHelper);
		ChatMsg message = new ChatMsg();
		String myId = Prefs.getUser(YHApplication.getInstance()).getUser_id();
		message.setFromId(myId + "@im.example");
		message.setMsgId(event.getMessageId());
		message.setTimestamp(new java.util.Date().getTime());
		message.setToId(JID.getBareJid(event.getTo()));
		message.setMessage(event.getBody().toString());
		// Type 14 marks this stored message in the chat table; it is saved under the target's name
		// with session argument 0, unlike the group jobs' 1.
		message.setMsgType(14);
		cmLogic.saveMsgWithSession(message, JID.getName(event.getTo()),0);
		OpenHelperManager.releaseHelper();
		
		//添加同步联系人任务
		List<String> ids = new ArrayList<String>();
		ids.add(JID.getName(event.getTo()));
		// The sync job receives the contact's name rather than its bare JID. It is queued on the
		// network job manager regardless of whether this job's send later succeeds.
		ContactInfoJob job = new ContactInfoJob(ids, 0);
		YHApplication.getInstance().getNetworkJobManager().addJob(job);
		
		return updateCount;
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try{
			contactManager.sendRInviteAcceptRequest(event.getBody(), messageId, event.getTo(), listener);
			YHApplication.getInstance().getEventBus().post(new InviteAcceptEvent(PostEvent.EventType.posted));
		} catch(SmackException.NotConnectedException e){
			YHApplication.getInstance().getEventBus().post(new InviteAcceptEvent(PostEvent.EventType.notconnected));		
		} catch (NullPointerException e) {
			YHApplication.getInstance().getEventBus().post(new InviteAcceptEvent(PostEvent.EventType.notconnected));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new InviteAcceptEvent(PostEvent.EventType.withdraw));
	}
	
	/**
	 * Bus event that carries only the job state.
	 */
	public static class InviteAcceptEvent extends PostEvent {

		public InviteAcceptEvent() {
			super();
		}

		public InviteAcceptEvent(EventType eventType) {
			super(eventType);
		}

		
	}
}
