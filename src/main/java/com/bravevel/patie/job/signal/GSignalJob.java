/*
 * Sends a group signal request as a queued job and reports each stage on the application event
 * bus. Adding the job posts a queue event. onRun passes the event's body and recipient to the
 * signal manager over the inherited connection, and cancelling posts a withdraw event. Every stage
 * is reported with the nested GSignalEvent type.
 */
package com.bravevel.patie.job.signal;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.signal.GroupSignalEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.signal.YHSignalManager;
import com.bravevel.xmpp.signal.callback.YHGSignalResultListener;

import org.jivesoftware.smack.SmackException;

public class GSignalJob extends PostIQJob {

	private YHSignalManager signalManager = null;
	private GroupSignalEvent event = null;
	private YHGSignalResultListener listener = null;
	public GSignalJob(YHSignalManager signalManager,GroupSignalEvent ev,YHGSignalResultListener listener){
		super(null);
		this.signalManager = signalManager;
		this.event = ev;
		this.listener = listener;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new GSignalEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		try{
			// Posted is reported only after the send call returns. A not-connected error, or a
			// null anywhere in the send path, becomes a notconnected event instead of failing the
			// job.
			this.signalManager.sendGSignalRequest(event.getBody(), connection, event.getTo(), listener);
			YHApplication.getInstance().getEventBus().post(new GSignalEvent(PostEvent.EventType.posted));
		}catch(SmackException.NotConnectedException | NullPointerException e){
			YHApplication.getInstance().getEventBus().post(new GSignalEvent(PostEvent.EventType.notconnected));
		}
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new GSignalEvent(PostEvent.EventType.withdraw));
	}
	
	//Event class for calling event
	public static class GSignalEvent extends PostEvent{
		
		public  GSignalEvent(){};
		public GSignalEvent(EventType eventtype){
			super(eventtype);
		}
	}

}
