/*
 * Callback carrying a message string on success or an error string on failure.
 */
package com.bravevel.patie.callback;

public interface MessageCallback {
    void onSuccess(String message);
    void onError(String error);
}
