// Stand-in for Baidu push's PushSettings (com.baidu.android.pushservice): debug mode has nothing to
// log, as no push service is reached.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    public static void enableDebugMode(Context context, boolean debug) {
    }
}
