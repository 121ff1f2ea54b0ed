/*
 * Sends a group roster update IQ through YHGroupManager as a queued job and reports its stages on
 * the application event bus as UpdateStateEvents: queue on add, posted once the send returns,
 * notconnected when sending fails, and withdraw on cancel.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupUpdateEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGUpdateResultListener;

import org.jivesoftware.smack.SmackException;

public class GUpdateJob extends PostIQJob {

    private YHGroupManager groupManager = null;
    private GroupUpdateEvent event = null;
    private YHGUpdateResultListener listener = null;

    public GUpdateJob(YHGroupManager pGroupManager, GroupUpdateEvent iGroupUpdateEvent, YHGUpdateResultListener iYHGUpdateResultListener) {
        super(null);

        groupManager = pGroupManager;
        event = iGroupUpdateEvent;
        listener = iYHGUpdateResultListener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new UpdateStateEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // The inherited packetId and the listener travel with the request; the posted event
            // follows only if sendGUpdateRosterRequest returns normally.
            groupManager.sendGUpdateRosterRequest(event.getBody(),packetId,event.getTo(),this.listener);

            YHApplication.getInstance().getEventBus().post(new UpdateStateEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException ne) {
            YHApplication.getInstance().getEventBus().post(new UpdateStateEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new UpdateStateEvent(PostEvent.EventType.withdraw));
    }

    public static class UpdateStateEvent extends PostEvent {

        public UpdateStateEvent() {}

        public UpdateStateEvent(EventType pEventType) {
            super(pEventType);
        }

    }

}
