/*
 * A lazily created, process-wide singleton that vibrates the device for a given number of
 * milliseconds through the application's system vibrator service.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.os.Vibrator;

import com.bravevel.base.YHApplication;

/**
 * Vibrates the device, e.g. when a message arrives.
 */
public class VibrateUtils {

    private static VibrateUtils instance;

    public static synchronized VibrateUtils getInstance() {
        if (instance == null) {
            instance = new VibrateUtils();
        }
        return instance;
    }

    public void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) YHApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Does nothing when the system returns no vibrator service.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
