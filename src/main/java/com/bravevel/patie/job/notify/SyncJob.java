/*
 * Sends a sync IQ through YHSyncManager as a queued job and reports its stages on the application
 * event bus as SyncStateEvents: queue when added, posted after the send returns, notconnected when
 * it fails, and withdraw when cancelled.
 */
package com.bravevel.patie.job.notify;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.notify.NotifySyncEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.notify.YHSyncManager;
import com.bravevel.xmpp.notify.callback.YHSyncResultListener;

import org.jivesoftware.smack.SmackException;

public class SyncJob extends PostIQJob {

    private YHSyncManager syncManager = null;
    private NotifySyncEvent event = null;
    private YHSyncResultListener listener = null;

    public SyncJob(YHSyncManager pSyncManager, NotifySyncEvent iNotifySyncEvent, YHSyncResultListener iYHSyncResultListener) {
        super(null);

        syncManager = pSyncManager;
        event = iNotifySyncEvent;
        listener = iYHSyncResultListener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new SyncStateEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // Uses the packetId inherited from PostIQJob and passes the listener along with the
            // request; posted follows only if sendSyncRequest does not throw.
            syncManager.sendSyncRequest(event.getBody(), packetId, event.getTo(), this.listener);

            YHApplication.getInstance().getEventBus().post(new SyncStateEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException ne) {
            YHApplication.getInstance().getEventBus().post(new SyncStateEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new SyncStateEvent(PostEvent.EventType.withdraw));
    }

    public static class SyncStateEvent extends PostEvent {

        public SyncStateEvent() {}

        public SyncStateEvent(EventType pEventType) {
            super(pEventType);
        }

    }

}
