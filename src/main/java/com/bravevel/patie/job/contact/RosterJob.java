/*
 * Sends a roster request IQ through YHContactManager on the job queue and reports each stage on
 * the event bus as a RosterEvent. The manager, the event that supplies body and recipient, and the
 * result listener are fixed at construction. The connection comes from the inherited PostIQJob
 * field. onAdded posts queue, onRun posts posted after the send or notconnected if the send fails,
 * and onCancel posts withdraw.
 */
package com.bravevel.patie.job.contact;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactRosterPushEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.callback.YHRosterResultListener;

import org.jivesoftware.smack.SmackException;

/**
 * 获取联系人
 */
public class RosterJob extends PostIQJob
{
    private YHContactManager contactManager = null;
    private ContactRosterPushEvent event = null;
    private YHRosterResultListener listener = null;

    public RosterJob(YHContactManager contactManager, ContactRosterPushEvent event, YHRosterResultListener listener)
    {
        super(null);
        this.contactManager = contactManager;
        this.event = event;
        this.listener = listener;

    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new RosterEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // The listener receives the reply, so "posted" means only that the request was handed
            // off. A NullPointerException during the send is reported as notconnected, the same as
            // a lost connection.
            this.contactManager.sendRosterRequest(this.event.getBody(), this.connection, this.event.getTo(), this.listener);
            YHApplication.getInstance().getEventBus().post(new RosterEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            YHApplication.getInstance().getEventBus().post(new RosterEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new RosterEvent(PostEvent.EventType.withdraw));
    }

    public static class RosterEvent extends PostEvent {
        public RosterEvent() {
        }

        public RosterEvent(EventType type) {
            super(type);
        }
    }
}
