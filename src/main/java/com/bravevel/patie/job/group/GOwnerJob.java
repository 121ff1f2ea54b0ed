/*
 * Sends a group owner request, taking body and recipient from a GroupOwnerEvent, through
 * YHGroupManager on the connection inherited from PostIQJob. Its stages are announced as
 * OwnerEvent: queue on add, posted after the send call returns, notconnected if sending throws,
 * and withdraw on cancel. The server's response reaches only the listener passed along with the
 * request.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupOwnerEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGOwnerResultListener;

import org.jivesoftware.smack.SmackException;

public class GOwnerJob extends PostIQJob {
    private YHGroupManager groupManager = null;
    private GroupOwnerEvent event = null;
    private YHGOwnerResultListener listener = null;

    public GOwnerJob(YHGroupManager manager, GroupOwnerEvent event, YHGOwnerResultListener listener) {
        super(null);
        this.groupManager = manager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        OwnerEvent ev = new OwnerEvent(PostEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // Catching NullPointerException here means a null event or connection is reported as
            // notconnected rather than failing the job.
            groupManager.sendGOwnerRequest(this.event.getBody(), connection, this.event.getTo(), this.listener);
            OwnerEvent ev2 = new OwnerEvent(PostEvent.EventType.posted);
            YHApplication.getInstance().getEventBus().post(ev2);
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            OwnerEvent ev2 = new OwnerEvent(PostEvent.EventType.notconnected);
            YHApplication.getInstance().getEventBus().post(ev2);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        OwnerEvent ev = new OwnerEvent(PostEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    /**
     * A separate subclass so owner stages can be subscribed to by type.
     */
    public static class OwnerEvent extends PostEvent {
        public OwnerEvent() {
            super();
        }

        public OwnerEvent(EventType eventType) {
            super(eventType);
        }
    }
}
