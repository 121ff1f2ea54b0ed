/*
 * Sends a signal sync request as a queued job and mirrors its life cycle on the application event
 * bus. onAdded announces the queue state, and onRun hands the sync body and target to the signal
 * manager over the connection provided by PostIQJob. Cancellation is reported as withdraw, and
 * each event is a SigSyncEvent.
 */
package com.bravevel.patie.job.signal;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.signal.SignalSyncEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.signal.YHSignalManager;
import com.bravevel.xmpp.signal.callback.YHSigSyncResultListener;

import org.jivesoftware.smack.SmackException;

public class SigSyncJob extends PostIQJob{

	private YHSignalManager signalManager = null;
	private SignalSyncEvent event = null;
	private YHSigSyncResultListener listener = null;
	
	public SigSyncJob(YHSignalManager signalManager,SignalSyncEvent ev,YHSigSyncResultListener listener){
		super(null);
		this.signalManager = signalManager;
		this.event = ev;
		this.listener = listener;
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new SigSyncEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		try{
			// The posted event follows a completed send. A missing connection, or a null in the
			// event or send path, is reported as notconnected rather than rethrown.
			this.signalManager.sendSyncRequest(event.getBody(), connection, event.getTo(), listener);
			YHApplication.getInstance().getEventBus().post(new SigSyncEvent(PostEvent.EventType.posted));
		}catch(SmackException.NotConnectedException | NullPointerException e){
			YHApplication.getInstance().getEventBus().post(new SigSyncEvent(PostEvent.EventType.notconnected));
		}
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new SigSyncEvent(PostEvent.EventType.withdraw));
	}
	
	//Event class for calling event
	public static class SigSyncEvent extends PostEvent{

		public SigSyncEvent(){};
		public SigSyncEvent(EventType eventtype){
			super(eventtype);
		}
	}
}
