/*
 * Shows messages through one shared, centered Toast and reuses it for later messages, so a new
 * message replaces the current one instead of queueing. Each call reschedules a single cancel one
 * second ahead, so the toast hides one second after the latest call.
 */
package com.bravevel.base.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
	private static Toast toast = null;
	private static Handler handler = new Handler();
	private static Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};

	public static void showToast(Context mContext, String msg, int duration) {
		
		handler.removeCallbacks(hideRunnable);
		if (toast != null) {
			toast.setText(msg);
		} else {
			// Uses the application context so the cached static toast does not hold on to an
			// activity.
			toast = Toast.makeText(mContext.getApplicationContext(), msg,
					duration);
		}
		handler.postDelayed(hideRunnable, 1000*1);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		toast.show();

	}
	
	public static void showToastById(Context mContext, int messageId, int duration) {
		showToast(mContext.getApplicationContext(),
				mContext.getApplicationContext().getResources().getString(messageId),
				duration);
	}
}
