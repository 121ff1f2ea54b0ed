/*
 * start registers one receiver for the screen-on, screen-off and user-present broadcasts and
 * routes each to the listener. Screen-on and screen-off call onScreenStateChanged with true or
 * false, and user-present calls onUserPresent. stop unregisters that same receiver, so calling
 * stop without a prior start makes unregisterReceiver throw IllegalArgumentException.
 */
package com.bravevel.patie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕点亮、熄灭和解锁
 */
public class ScreenObserver {

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenListener mScreenListener;

	public ScreenObserver(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	/**
	 * 开始监听
	 */
	public void start(ScreenListener listener) {
		// The listener is stored before registering, so a broadcast that arrives right after
		// registration already finds it.
		mScreenListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	/**
	 * This is an inner class so it can read mScreenListener; any other action is ignored.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenListener.onScreenStateChanged(true);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenListener.onScreenStateChanged(false);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenListener.onUserPresent();
			}
		}
	}

	public interface ScreenListener {
		void onScreenStateChanged(boolean isScreenOn);

		void onUserPresent();
	}
}
