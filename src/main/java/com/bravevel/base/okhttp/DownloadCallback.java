/*
 * Download listener: progress percentage from 0 to 100, success, or failure.
 */
package com.bravevel.base.okhttp;

public interface DownloadCallback {


    void onDownloadSuccess();

    void onDownloadProgress(int progress);

    void onDownloadFailure(Throwable e);


}
