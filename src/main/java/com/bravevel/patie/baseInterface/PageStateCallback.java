/*
 * Callbacks for the four page states: loading, success, empty and error.
 */
package com.bravevel.patie.baseInterface;

public interface PageStateCallback {
    void onLoading();
    void onSuccess();
    void onEmpty();
    void onError();
}
