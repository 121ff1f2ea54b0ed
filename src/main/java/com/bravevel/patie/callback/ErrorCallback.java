/*
 * Callback reporting success without data, or failure with an error message.
 */
package com.bravevel.patie.callback;

public interface ErrorCallback {
    void onSuccess();
    void onError(String error);
}
