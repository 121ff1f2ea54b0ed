// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice): no push service is reached,
// so starting and stopping the push work do nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }
}
