/*
 * Sends a group-remove IQ through YHGroupManager as a queued job and reports each stage on the
 * application event bus as a RemoveStateEvent: queue when added, posted after the send returns,
 * notconnected when sending fails, and withdraw on cancel.
 */
package com.bravevel.patie.job.group;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupRemoveEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.callback.YHGRemoveResultListener;

import org.jivesoftware.smack.SmackException;

public class GRemoveJob extends PostIQJob {

    private YHGroupManager groupManager = null;
    private GroupRemoveEvent event = null;
    private YHGRemoveResultListener listener = null;

    public GRemoveJob(YHGroupManager pGroupManager, GroupRemoveEvent iGroupRemoveEvent, YHGRemoveResultListener  iYHGRemoveResultListener) {
        super(null);

        groupManager = pGroupManager;
        event = iGroupRemoveEvent;
        listener = iYHGRemoveResultListener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new RemoveStateEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // packetId is inherited from PostIQJob, and the listener is passed to the manager with
            // the request; posted goes out only after sendGRemoveRequest returns without throwing.
            groupManager.sendGRemoveRequest(event.getBody(),packetId,event.getTo(),this.listener);

            YHApplication.getInstance().getEventBus().post(new RemoveStateEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException ne) {
            YHApplication.getInstance().getEventBus().post(new RemoveStateEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new RemoveStateEvent(PostEvent.EventType.withdraw));
    }

    public static class RemoveStateEvent extends PostEvent {

        public RemoveStateEvent() {}

        public RemoveStateEvent(EventType pEventType) {
            super(pEventType);
        }

    }

}
