/*
 * Callback delivering a boolean result, plus a separate reset notification.
 */
package com.bravevel.patie.callback;

public interface BooleanCallback {
    void onResult(boolean isTrue);
    void onReset();
}
