/*
 * Sends a group delete-roster request through YHGroupManager on the connection inherited from
 * PostIQJob, with body and recipient taken from a GroupDeleteRosterEvent. Its stages go out as
 * DeleteRosterEvent: queue when added, posted after the send call returns, notconnected when
 * sending throws, and withdraw on cancel. The reply is handled by the listener passed to the
 * manager, not by this job.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupDeleteRosterEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGDeleteRosterResultListener;

import org.jivesoftware.smack.SmackException;

@Deprecated
public class GDeleteRosterJob extends PostIQJob {
    private YHGroupManager groupManager = null;
    private GroupDeleteRosterEvent event = null;
    private YHGDeleteRosterResultListener listener = null;

    public GDeleteRosterJob(YHGroupManager manager, GroupDeleteRosterEvent event, YHGDeleteRosterResultListener listener) {
        super(null);
        this.groupManager = manager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        DeleteRosterEvent ev = new DeleteRosterEvent(PostEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // Both NotConnectedException and NullPointerException land in the notconnected branch,
            // so a null event or connection is reported as a connection problem rather than as a
            // job error.
            groupManager.sendGDeleteRosterRequest(this.event.getBody(), connection, this.event.getTo(), this.listener);
            DeleteRosterEvent ev2 = new DeleteRosterEvent(PostEvent.EventType.posted);
            YHApplication.getInstance().getEventBus().post(ev2);
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            DeleteRosterEvent ev2 = new DeleteRosterEvent(PostEvent.EventType.notconnected);
            YHApplication.getInstance().getEventBus().post(ev2);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        DeleteRosterEvent ev = new DeleteRosterEvent(PostEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    /**
     * A dedicated subclass lets subscribers filter for delete-roster stages by type.
     */
    public static class DeleteRosterEvent extends PostEvent {
        public DeleteRosterEvent() {
            super();
        }
        public DeleteRosterEvent(EventType eventType) {
            super(eventType);
        }
    }
}
