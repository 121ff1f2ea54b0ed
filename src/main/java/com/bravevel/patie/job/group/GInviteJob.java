/*
 * Sends a group invitation built from a GroupInviteEvent's body and recipient through
 * YHGroupManager on the connection inherited from PostIQJob. Each lifecycle point is posted as
 * InviteEvent: queue on add, posted after the send returns, notconnected if sending throws
 * NotConnectedException or NullPointerException, and withdraw on cancel. The invitation's result
 * is delivered to the listener, not to these events.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupInviteEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGInviteResultListener;

import org.jivesoftware.smack.SmackException;

public class GInviteJob extends PostIQJob {
    private YHGroupManager groupManager = null;
    private GroupInviteEvent event = null;
    private YHGInviteResultListener listener = null;

    public GInviteJob(YHGroupManager manager, GroupInviteEvent event, YHGInviteResultListener listener) {
        super(null);
        this.groupManager = manager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        InviteEvent ev = new InviteEvent(PostEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // A null event or connection ends up in the catch below as NullPointerException and is
            // reported as notconnected.
            groupManager.sendGInviteRequest(this.event.getBody() , connection, this.event.getTo(), listener);
            InviteEvent ev2 = new InviteEvent(PostEvent.EventType.posted);
            YHApplication.getInstance().getEventBus().post(ev2);
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            InviteEvent ev2 = new InviteEvent(PostEvent.EventType.notconnected);
            YHApplication.getInstance().getEventBus().post(ev2);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        InviteEvent ev = new InviteEvent(PostEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    /**
     * A separate subclass so invite stages can be told apart by type.
     */
    public static class InviteEvent extends PostEvent {
        public InviteEvent() { super();}
        public InviteEvent(EventType eventType) { super(eventType);}
    }
}
