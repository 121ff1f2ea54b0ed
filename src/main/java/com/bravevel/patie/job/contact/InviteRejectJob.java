/*
 * Sends a rejection of a contact invitation; the class is marked deprecated. It touches no local
 * storage. onAdded posts a queued event. onRun sends the request with the event's body and target
 * and the job's inherited messageId, then posts posted or not-connected. onCancel posts withdraw.
 */
package com.bravevel.patie.job.contact;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactInviteRejectEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.callback.YHRInviteResultListener;

import org.jivesoftware.smack.SmackException;

@Deprecated
public class InviteRejectJob extends PostIQJob {

	private YHContactManager contactManager = null;
	private ContactInviteRejectEvent event = null;
	private YHRInviteResultListener listener = null;

	
	public InviteRejectJob(YHContactManager contactManager, ContactInviteRejectEvent event, YHRInviteResultListener listener){
		super(null);
		
		this.contactManager = contactManager;
		this.event = event;
		this.listener = listener;
	}
	
	
	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new InviteRejectEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try{
			// No message id is set from the event, so the inherited messageId is the only one
			// sent.
			contactManager.sendRInviteRejectRequest(event.getBody(), messageId, event.getTo(), listener);
			YHApplication.getInstance().getEventBus().post(new InviteRejectEvent(PostEvent.EventType.posted));
		} catch(SmackException.NotConnectedException e){
			YHApplication.getInstance().getEventBus().post(new InviteRejectEvent(PostEvent.EventType.notconnected));		
		} catch (NullPointerException e) {
			YHApplication.getInstance().getEventBus().post(new InviteRejectEvent(PostEvent.EventType.notconnected));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new InviteRejectEvent(PostEvent.EventType.withdraw));
	}
	
	/**
	 * Bus event that carries only the job state, with no message id.
	 */
	public static class InviteRejectEvent extends PostEvent {

		public InviteRejectEvent() {
			super();
		}

		public InviteRejectEvent(EventType eventType) {
			super(eventType);
		}
		
	}
}
