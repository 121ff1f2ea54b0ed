/*
 * Callback delivering the uploaded file's model, or an error message on failure.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.FileUploadModel;

public interface FileUploadCallback {
    void onUploaded(FileUploadModel file);
    void onError(String error);
}
