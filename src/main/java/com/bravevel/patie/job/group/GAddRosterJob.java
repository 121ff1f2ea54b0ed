/*
 * Sends a group add-roster request over the connection inherited from PostIQJob, using the body
 * and recipient taken from a GroupAddRosterEvent. Each stage is announced as an AddRosterEvent on
 * the event bus: queue when added, posted once the send call returns, notconnected when sending
 * throws, and withdraw on cancel. The server's reply is not handled here; it goes to the listener
 * handed to the group manager.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupAddRosterEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGAddRosterResultListener;

import org.jivesoftware.smack.SmackException;

@Deprecated
public class GAddRosterJob extends PostIQJob {

    private YHGroupManager groupManager = null;
    private GroupAddRosterEvent event = null;
    private YHGAddRosterResultListener listener = null;

    public GAddRosterJob(YHGroupManager manager, GroupAddRosterEvent event, YHGAddRosterResultListener listener) {
        super(null);
        this.groupManager = manager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        AddRosterEvent ev = new AddRosterEvent(PostEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // NullPointerException is caught along with NotConnectedException, so a null anywhere
            // in this call, including a null event, is reported as notconnected instead of failing
            // the job.
            groupManager.sendGAddRosterRequest(this.event.getBody(), connection, this.event.getTo(), listener);
            AddRosterEvent ev2 = new AddRosterEvent(PostEvent.EventType.posted);
            YHApplication.getInstance().getEventBus().post(ev2);
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            AddRosterEvent ev2 = new AddRosterEvent(PostEvent.EventType.notconnected);
            YHApplication.getInstance().getEventBus().post(ev2);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        AddRosterEvent ev = new AddRosterEvent(PostEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    /**
     * A dedicated subclass lets bus subscribers receive only add-roster stages, selected by type.
     */
    public static class AddRosterEvent extends PostEvent {
        public AddRosterEvent() {
            super();
        }

        public AddRosterEvent(EventType eventType) {
            super(eventType);
        }
    }
}
