/*
 * A queued job that reports each stage of its life on the application event bus as a
 * PersonInfoEvent: queue when added, withdraw when cancelled, and success or error from onRun.
 * onRun borrows the shared DatabaseHelper from OpenHelperManager and passes it to
 * importPersonInfo. It then releases the helper and only after that posts success. Any Exception
 * thrown along that path is caught and posted as error instead of reaching the job queue.
 */
package com.bravevel.patie.job.storage;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.sqlite.DatabaseHelper;

public class PersonInfoJob extends BaseJob{
	
	

	public PersonInfoJob(Params pJobParams) {
		super(pJobParams);
		
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new PersonInfoJob.PersonInfoEvent(ReceiveEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		// super.onRun is called before the try, so anything it throws skips the error event and
		// goes straight to the job queue.
		super.onRun();
		try {
			DatabaseHelper helper = OpenHelperManager.getHelper
					(YHApplication.getInstance(), DatabaseHelper.class);
			importPersonInfo(helper);
			// This release pairs with the getHelper call above. Success is posted only if both the
			// import and the release return without throwing.
			OpenHelperManager.releaseHelper();
			YHApplication.getInstance().getEventBus().post(new PersonInfoJob.PersonInfoEvent(ReceiveEvent.EventType.success));
		} catch (Exception e) {
			YHApplication.getInstance().getEventBus().post(new PersonInfoJob.PersonInfoEvent(ReceiveEvent.EventType.error));
		}
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new PersonInfoJob.PersonInfoEvent(ReceiveEvent.EventType.withdraw));
	}

	private void importPersonInfo(DatabaseHelper helper) {
	}
	
	/**
	 * Bus event whose type, set through the ReceiveEvent constructor, tells subscribers which
	 * stage the job reached.
	 */
	public static class PersonInfoEvent extends ReceiveEvent {

        String[] values = null;

        public PersonInfoEvent(){}

        public PersonInfoEvent(EventType type) {
            super(type);
        }
    }

}
