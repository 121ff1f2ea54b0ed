package com.bravevel.patie.utils.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.activity.PublishPostActivity;
import com.bravevel.patie.utils.StoragePaths2;

import java.io.File;

/**
 * Takes one photo for the image picker, which has closed by the time the photo exists: the photo
 * goes out as a PublishMediaEvent carrying its path and the "from" extra (who asked: "1" the
 * discover tab, "2" the post editor), and the screens listening for it take over.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            return;
        }
        imagePath = StoragePaths2.getDefaultSubPath() + "/camera" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && new File(imagePath).exists()) {
            PublishPostActivity.PublishMediaEvent event = new PublishPostActivity.PublishMediaEvent();
            event.setImagePath(imagePath);
            String from = getIntent().getStringExtra("from");
            event.setFrom(from == null ? "" : from);
            YHApplication.getInstance().getEventBus().post(event);
        }
        finish();
    }
}
