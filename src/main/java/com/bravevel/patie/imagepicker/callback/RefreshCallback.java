/*
 * Declares a single no-argument hook for telling a listener to refresh.
 */
package com.bravevel.patie.imagepicker.callback;

public abstract interface RefreshCallback {
    public abstract void onRefresh();
}
