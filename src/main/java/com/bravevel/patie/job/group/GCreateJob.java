/*
 * Sends a group-creation request through YHGroupManager on the connection inherited from
 * PostIQJob, using the body and recipient of a GroupCreateEvent. Progress is broadcast as
 * CreateEvent: queue on add, posted after the send returns, notconnected if sending throws
 * NotConnectedException or NullPointerException, and withdraw on cancel. posted only means the
 * request went out; the server's answer goes to the listener.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupCreateEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGCreateResultListener;

import org.jivesoftware.smack.SmackException;

public class GCreateJob extends PostIQJob {
    private YHGroupManager groupManager = null;
    private GroupCreateEvent event = null;
    private YHGCreateResultListener listener = null;

    public GCreateJob(YHGroupManager manager, GroupCreateEvent event, YHGCreateResultListener listener) {
        super(null);
        this.groupManager = manager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        CreateEvent ev = new CreateEvent(PostEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // A null event or connection surfaces here as NullPointerException and is reported as
            // notconnected by the catch below.
            groupManager.sendGCreateRequest(this.event.getBody() , connection, this.event.getTo(), listener);
            CreateEvent ev2 = new CreateEvent(PostEvent.EventType.posted);
            YHApplication.getInstance().getEventBus().post(ev2);
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            CreateEvent ev2 = new CreateEvent(PostEvent.EventType.notconnected);
            YHApplication.getInstance().getEventBus().post(ev2);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        CreateEvent ev = new CreateEvent(PostEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    /**
     * A separate subclass so subscribers can tell create stages apart from other PostEvent posts
     * by type.
     */
    public static class CreateEvent extends PostEvent {
        public CreateEvent() { super();}
        public CreateEvent(EventType eventType) { super(eventType);}
    }
}
