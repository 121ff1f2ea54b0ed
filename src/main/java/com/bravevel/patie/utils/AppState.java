/*
 * Keeps app-wide UI flags in a single lazily created instance, exposing whether an update prompt
 * should show and whether file selection is in progress.
 */
package com.bravevel.patie.utils;

import android.os.HandlerThread;

public class AppState {
	private boolean enabled = true;

	private boolean showUpdate = true;

	private String mode = "1";

	private boolean selectFile = false;

	private long lastTime = 0L;

	static HandlerThread handlerThread = new HandlerThread("handlerThread");

	private boolean loading = false;

	private AppState() {
	}

	public boolean getShowUpdate() {
		return showUpdate;
	}

	public void setShowUpdate(boolean showUpdate) {
		this.showUpdate = showUpdate;
	}

	private static AppState instance = null;

	/**
	 * The first call creates the instance and starts the shared handlerThread; later calls return
	 * that same instance.
	 */
	public static AppState getInstance() {
		if (null == instance) {
			instance = new AppState();
			handlerThread.start();
		}
		return instance;
	}

	public boolean getSelectFile() {
		return selectFile;
	}

	public void setSelectFile(boolean selectFile) {
		this.selectFile = selectFile;
	}

}
