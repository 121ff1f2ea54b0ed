/*
 * Writes info and error lines to Logcat only while Constants.DEBUG is set and the message is not
 * empty; the one-argument forms use the tag "Debuger".
 */
package com.bravevel.patie.utils;

import android.text.TextUtils;
import android.util.Log;

import com.bravevel.patie.Constants;

public class DebugLog {

    public static void logInfo(String tag, String info) {
        // Null and empty messages are dropped, not logged.
        if (Constants.DEBUG && info != null && !TextUtils.isEmpty(info))
            Log.i(tag, info);
    }


    public static void logInfo(String info) {
        logInfo("Debuger", info);
    }

    public static void logError(String info) {
        if (Constants.DEBUG && !TextUtils.isEmpty(info)) {
            Log.e("Debuger", info);
        }
    }

    public static void logError(String Tag, String info) {
        if (Constants.DEBUG && !TextUtils.isEmpty(info)) {
            Log.e(Tag, info);
        }
    }

}
