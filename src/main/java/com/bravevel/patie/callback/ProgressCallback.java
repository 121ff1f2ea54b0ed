/*
 * Reports progress as a current value against a maximum, then completion.
 */
package com.bravevel.patie.callback;

public interface ProgressCallback {
    void  onProgress(long progress, long max);
    void onFinish();
}
