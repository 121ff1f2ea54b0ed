// Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata): no analytics are sent; when LOG_ON is
// set, each event and page start/end is written to the log.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = false;

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId) {
        if (LOG_ON) {
            Log.d(TAG, "event " + eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (LOG_ON) {
            Log.d(TAG, "event " + eventId + " " + label);
        }
    }

    public static void onPageStart(Context context, String pageName) {
        if (LOG_ON) {
            Log.d(TAG, "page start " + pageName);
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        if (LOG_ON) {
            Log.d(TAG, "page end " + pageName);
        }
    }
}
