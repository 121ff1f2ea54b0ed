/*
 * Requests group information by sending the body and recipient of a GroupGetEvent through
 * YHGroupManager on the connection inherited from PostIQJob. The lifecycle is reported as
 * GetEvent: queue on add, posted after the send returns, notconnected when sending throws, and
 * withdraw on cancel. The reply goes to the listener. GGetResultJob is the job that stores a
 * YHGGetResultIQ.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupGetEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGGetResultListener;

import org.jivesoftware.smack.SmackException;

public class GGetJob extends PostIQJob {
    private YHGroupManager groupManager = null;
    private com.bravevel.base.event.group.GroupGetEvent event = null;
    private YHGGetResultListener listener = null;

    public GGetJob(YHGroupManager manager, GroupGetEvent event, YHGGetResultListener listener) {
        super(null);
        this.groupManager = manager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        GetEvent ev = new GetEvent(PostEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // A NullPointerException from a null event or connection is reported as notconnected,
            // the same as a dropped connection.
            this.groupManager.sendGGetRequest(this.event.getBody(), connection, this.event.getTo(), listener);
            GetEvent ev2 = new GetEvent(PostEvent.EventType.posted);
            YHApplication.getInstance().getEventBus().post(ev2);
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            GetEvent ev2 = new GetEvent(PostEvent.EventType.notconnected);
            YHApplication.getInstance().getEventBus().post(ev2);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        GetEvent ev = new GetEvent(PostEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    /**
     * A separate subclass so get stages can be subscribed to on their own.
     */
    public static class GetEvent extends PostEvent {
        public GetEvent() {
            super();
        }
        public GetEvent(EventType eventType) {
            super(eventType);
        }
    }
}
