/*
 * A background job that keeps the ProfileUpdateEvent it was built from in avatar. It posts an
 * UploadEvent of type queue when added and withdraw when cancelled. onRun hands off to
 * prepareUpload, which builds a FileUploadForm with logic type "3".
 */
package com.bravevel.patie.job.upload;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.ProfileUpdateEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.form.FileUploadForm;

public class BackgroundJob extends BaseJob {

	private volatile boolean running = false;
	ProfileUpdateEvent avatar = null;
	

	public BackgroundJob(ProfileUpdateEvent info) {
		// BaseJob receives null Params here, while PersonInfoJob forwards the Params its caller
		// supplies.
		super(null);
		avatar = info;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new BackgroundJob.UploadEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		prepareUpload();
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new BackgroundJob.UploadEvent(PostEvent.EventType.withdraw));
	}

	private void prepareUpload() {
		FileUploadForm param = new FileUploadForm();
		param.setLogic_type("3");
	}

	/**
	 * Event posted for this job's stages; progress starts at 0.0, and the typed constructor sets
	 * the stage through PostEvent.
	 */
	public static class UploadEvent extends PostEvent {
		private double progress = 0.0;

		public UploadEvent() {
		}

		public UploadEvent(EventType type) {
			super(type);
		}
	}
}
