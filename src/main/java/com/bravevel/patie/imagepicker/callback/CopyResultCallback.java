/*
 * Receives the outcome of CopyImageTask: on success the updated image list, on failure only the
 * signal.
 */
package com.bravevel.patie.imagepicker.callback;

import com.bravevel.patie.imagepicker.model.ImageFileModel;

import java.util.ArrayList;

public abstract interface CopyResultCallback
{
    public abstract void onCopySucceeded(ArrayList<ImageFileModel> photos);

    public abstract void onCopyFailed();
}
