/*
 * Callback pair marking the start and end of a loading phase.
 */
package com.bravevel.patie.callback;

public interface StateCallback {
    void onLoading();
    void onLoaded();
}
