/*
 * Sends a roster request through the contact manager and reports its progress as bus events,
 * without touching local storage. onAdded posts queued, onRun sends the event's body to its target
 * with the job's inherited messageId and posts posted or not-connected, and onCancel posts
 * withdraw. The request's answer goes to the listener passed to the manager.
 */
package com.bravevel.patie.job.contact;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactRosterEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.callback.YHRoster2ResultListener;

import org.jivesoftware.smack.SmackException;

public class Roster2Job extends PostIQJob {

	private YHContactManager contactManager = null;
	private ContactRosterEvent event = null;
	private YHRoster2ResultListener listener = null;


    public Roster2Job(YHContactManager contactManager, ContactRosterEvent event,
                      YHRoster2ResultListener listener)
    {
        super(null);
        this.contactManager = contactManager;
        this.event = event;
        this.listener = listener;
    }

	@Override
	public void onAdded() {
		super.onAdded();
        YHApplication.getInstance().getEventBus().post(new Roster2Event(PostEvent.EventType.queue));
	}

    @Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			// The listener, not this job, receives the request's result; this job reports only
			// whether the send was attempted.
			contactManager.sendRoster2Request(event.getBody(), messageId, event.getTo(), listener);
			YHApplication.getInstance().getEventBus().post(new Roster2Event(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException ex) {
			YHApplication.getInstance().getEventBus().post(new Roster2Event(PostEvent.EventType.notconnected));
		} catch (NullPointerException ex) {
			YHApplication.getInstance().getEventBus().post(new Roster2Event(PostEvent.EventType.notconnected));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new Roster2Event(PostEvent.EventType.withdraw));
	}

    /**
     * Bus event that carries only the job state.
     */
    public static class Roster2Event extends PostEvent {
        public Roster2Event() {
            super();
        }

        public Roster2Event(EventType eventType) {
            super(eventType);
        }
    }
}
