// Stand-in for Baidu Map SDK's SDKInitializer (com.baidu.mapapi): there is no engine, key check or
// native library to start; it keeps the application context, which the GeoCoder stand-in uses for the
// platform Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
