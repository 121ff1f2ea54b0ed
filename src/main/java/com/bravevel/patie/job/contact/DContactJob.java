/*
 * Removes a contact. The local records change as soon as the job is queued; the delete request is
 * sent when the job runs. onAdded deletes the contact row by bare JID, flags the greeting records
 * in both directions, and posts a queued event. onRun sends the request with the job's inherited
 * messageId and reports posted or not-connected. Because the local change happens in onAdded, a
 * later send failure only posts an event and leaves the records as changed.
 */
package com.bravevel.patie.job.contact;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactDeleteEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.HelloDao;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.callback.YHDContactResultListener;
import com.bravevel.xmpp.util.JID;

import org.jivesoftware.smack.SmackException;

public class DContactJob extends PostIQJob {

	private YHContactManager contactManager = null;
	private ContactDeleteEvent event = null;
	private YHDContactResultListener listener = null;

	
	public DContactJob(YHContactManager contactManager, ContactDeleteEvent event, YHDContactResultListener listener){
		super(null);
		
		this.contactManager = contactManager;
		this.event = event;
		this.listener = listener;
	}
	
	
	@Override
	public void onAdded() {
		super.onAdded();
		DatabaseHelper mDbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		updateLocalContact(event, mDbHelper);
		OpenHelperManager.releaseHelper();
		YHApplication.getInstance().getEventBus().post(new DContactEvent(PostEvent.EventType.queue));
	}
	
	/**
	 * Receives the helper from onAdded, which releases it after this returns.
	 */
	private void updateLocalContact(ContactDeleteEvent event,DatabaseHelper mDbHelper){
		ContactsLogic logic = new ContactsLogic(mDbHelper);
		logic.deleteContactByJid(JID.getBareJid(event.getTo()));
	    HelloDao delHelloLogic = new HelloDao(mDbHelper);
	    // The self JID is read from the live XMPP connection, so a connection object must exist
	    // when the job is added.
	    String selfJid = YHApplication.getInstance().getXmppConnection().getUser();
	    //假删除与对方以及与自己的关系
	    delHelloLogic.updateDelFlag(JID.getBareJid(JID.getBareJid(selfJid)),JID.getBareJid(event.getTo()),1);
	    // Flag 1 is written for both sender-recipient orders, so rows are marked rather than
	    // removed.
	    delHelloLogic.updateDelFlag(JID.getBareJid(event.getTo()),JID.getBareJid(selfJid),1);
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try{
			contactManager.sendDContactRequest(event.getBody(), messageId, event.getTo(), listener);
			YHApplication.getInstance().getEventBus().post(new DContactEvent(PostEvent.EventType.posted));
		} catch(SmackException.NotConnectedException e){
			YHApplication.getInstance().getEventBus().post(new DContactEvent(PostEvent.EventType.notconnected));		
		} catch (NullPointerException e) {
			YHApplication.getInstance().getEventBus().post(new DContactEvent(PostEvent.EventType.notconnected));
		}		
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new DContactEvent(PostEvent.EventType.withdraw));
	}
	
	/**
	 * Bus event that only carries the job state, with no message id.
	 */
	public static class DContactEvent extends PostEvent {

		public DContactEvent() {
			super();
		}

		public DContactEvent(EventType eventType) {
			super(eventType);
		}

		
	}
}
