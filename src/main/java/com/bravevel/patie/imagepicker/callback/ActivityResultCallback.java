/*
 * Turns a successful copy into the activity's result. The copied image list goes into an Intent
 * under "image_picker_uris", the result is set to RESULT_OK, and the activity then finishes.
 */
package com.bravevel.patie.imagepicker.callback;

import android.app.Activity;
import android.content.Intent;

import com.bravevel.patie.imagepicker.model.ImageFileModel;

import java.util.ArrayList;

public class ActivityResultCallback implements CopyResultCallback
{
    private Activity activity;

    public ActivityResultCallback(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCopySucceeded(ArrayList<ImageFileModel> selectedImages) {
        Intent intent = new Intent();
        intent.putExtra("image_picker_uris",selectedImages);
        this.activity.setResult(Activity.RESULT_OK,intent);
        // finish() comes after setResult so that the caller receives this Intent when the activity
        // closes.
        this.activity.finish();
    }

    @Override
    public void onCopyFailed()
    {

    }

}
