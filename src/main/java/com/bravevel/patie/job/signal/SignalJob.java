package com.bravevel.patie.job.signal;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.signal.SignalEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.signal.YHSignalManager;
import com.bravevel.xmpp.signal.callback.YHSignalResultListener;

import org.jivesoftware.smack.SmackException;

/**
 * Sends a single signal over the job's XMPP connection and reports each stage as a SignalJobEvent
 * on the app event bus: queue, posted, notconnected or withdraw.
 */
public class SignalJob extends PostIQJob {

	private YHSignalManager signalManager = null;
	private SignalEvent event = null;
	private YHSignalResultListener listener = null;
	public SignalJob(YHSignalManager signalManager,SignalEvent ev,YHSignalResultListener listener){
		super(null);
		this.signalManager = signalManager;
		this.event = ev;
		this.listener = listener;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new SignalJobEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		try{
			// A null pointer during the send is reported the same way as a lost connection. Both
			// are caught here, so onRun returns normally and only notconnected is posted.
			this.signalManager.sendSignalRequest(event.getBody(), connection, event.getTo(), listener);
			// Posted only after the send call returns without throwing.
			YHApplication.getInstance().getEventBus().post(new SignalJobEvent(PostEvent.EventType.posted));
		}catch(SmackException.NotConnectedException | NullPointerException e){
			YHApplication.getInstance().getEventBus().post(new SignalJobEvent(PostEvent.EventType.notconnected));
		}
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new SignalJobEvent(PostEvent.EventType.withdraw));
	}
	
	//Event class for calling event
	public static class SignalJobEvent extends PostEvent{
		
		public SignalJobEvent(){};
		public SignalJobEvent(EventType eventtype){
			super(eventtype);
		}
	}

}
