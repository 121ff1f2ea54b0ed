/*
 * Generic callback delivering typed data on success or the Throwable on failure.
 */
package com.bravevel.patie.callback;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onError(Throwable throwable);
}
