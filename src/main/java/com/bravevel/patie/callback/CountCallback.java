/*
 * Callback reporting a new count for the item with a given id, or a reset.
 */
package com.bravevel.patie.callback;

public interface CountCallback {
    void onCountUpdated(long id,int count);
    void onReset();
}
