/*
 * Adds onStart, which HttpClientImpl calls on the caller's thread before sending.
 */
package com.bravevel.base.okhttp;

public interface StartResponseCallback extends ResponseCallback {


    void onStart();

}
