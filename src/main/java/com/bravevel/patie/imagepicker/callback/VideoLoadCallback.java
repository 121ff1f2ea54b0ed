/*
 * Receives the stages of a media directory scan: a start signal, then either a map of file paths
 * or a failure message.
 */
package com.bravevel.patie.imagepicker.callback;

import java.util.LinkedHashMap;

public abstract interface VideoLoadCallback
{
    public abstract void onLoadStarted();

    public abstract void onLoadSucceeded(LinkedHashMap<String, String> files);

    public abstract void onLoadFailed(String message);
}
