/*
 * Callback pair signalling that some action has started and has stopped.
 */
package com.bravevel.patie.callback;

public interface ActionCallback {
    void onStart();
    void onStop();
}
