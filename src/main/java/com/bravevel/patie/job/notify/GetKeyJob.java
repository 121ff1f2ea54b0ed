/*
 * Sends a get-key IQ through YHSyncManager as a queued job and tracks it with GetKeyStateEvents on
 * the application event bus: queue on add, posted after a normal send, notconnected on failure,
 * and withdraw on cancel.
 */
package com.bravevel.patie.job.notify;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.notify.NotifyGetKeyEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.notify.YHSyncManager;
import com.bravevel.xmpp.notify.callback.YHGetKeyResultListener;

import org.jivesoftware.smack.SmackException;

public class GetKeyJob extends PostIQJob {

    private YHSyncManager syncManager = null;
    private NotifyGetKeyEvent event = null;
    private YHGetKeyResultListener listener = null;

    public GetKeyJob(YHSyncManager pSyncManager, NotifyGetKeyEvent iNotifyGetKeyEvent, YHGetKeyResultListener iYHGetKeyResultListener) {
        super(null);

        syncManager = pSyncManager;
        event = iNotifyGetKeyEvent;
        listener = iYHGetKeyResultListener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new GetKeyStateEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // packetId comes from PostIQJob, and the listener is handed to sendGetKeyRequest;
            // posted is sent only if that call does not throw.
            syncManager.sendGetKeyRequest(event.getBody(),packetId,event.getTo(), this.listener);

            YHApplication.getInstance().getEventBus().post(new GetKeyStateEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException ne) {
            YHApplication.getInstance().getEventBus().post(new GetKeyStateEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new GetKeyStateEvent(PostEvent.EventType.withdraw));
    }

    public static class GetKeyStateEvent extends PostEvent {

        public GetKeyStateEvent() {}

        public GetKeyStateEvent(EventType pEventType) {
            super(pEventType);
        }

    }

}
