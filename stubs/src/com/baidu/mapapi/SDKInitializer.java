// Stand-in for Baidu Map SDK's SDKInitializer (com.baidu.mapapi): the map stand-ins need no engine,
// key check or native library, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
