/*
 * Sends a request to join a group, using the body and recipient of a GroupJoinEvent, through
 * YHGroupManager on the connection inherited from PostIQJob. The stages go to the event bus as
 * JoinEvent: queue when added, posted once sending returns, notconnected when sending throws, and
 * withdraw on cancel. Whether the join succeeded is reported only to the listener.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupJoinEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGJoinResultListener;

import org.jivesoftware.smack.SmackException;

public class GJoinJob extends PostIQJob {
    private YHGroupManager groupManager = null;
    private GroupJoinEvent event = null;
    private YHGJoinResultListener listener = null;

    public GJoinJob(YHGroupManager manager, GroupJoinEvent event, YHGJoinResultListener listener) {
        super(null);
        this.groupManager = manager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        JoinEvent ev = new JoinEvent(PostEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // NullPointerException shares the notconnected branch with NotConnectedException, so a
            // null event or connection is treated as being offline.
            groupManager.sendGJoinRequest(this.event.getBody(), connection, this.event.getTo(), this.listener);
            JoinEvent ev2 = new JoinEvent(PostEvent.EventType.posted);
            YHApplication.getInstance().getEventBus().post(ev2);
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            JoinEvent ev2 = new JoinEvent(PostEvent.EventType.notconnected);
            YHApplication.getInstance().getEventBus().post(ev2);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        JoinEvent ev = new JoinEvent(PostEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    /**
     * A dedicated subclass so subscribers can listen for join stages alone.
     */
    public static class JoinEvent extends PostEvent {
        public JoinEvent() {super();}
        public JoinEvent(EventType eventType) {super(eventType);}
    }
}
