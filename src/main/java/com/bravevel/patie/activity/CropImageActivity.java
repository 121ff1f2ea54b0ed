/*
 * Lets the user crop a photo to a fixed aspect ratio, then scales and saves the crop and returns
 * its file path. The intent supplies the photo path and optional size and ratio extras. The result
 * carries "backValue": the saved path with RESULT_OK, or "cancel" with RESULT_CANCELED when the
 * user goes back.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.utils.PatieUtils;

import com.edmodo.cropper.CropImageView;

public class CropImageActivity extends BaseActivity {

    private CropImageView cropView;
    private Bitmap backBitmap;
    private TextView backButton;
    private TextView saveButton;
    private String photoPath = null;

    /**
     * Defaults used when the intent omits the extras: the crop is scaled within 360 by 360 at
     * ratio 5:5, which is square.
     */
    private int maxLength = 360;
    private int maxWidth = 360;
    private int ratioX = 5;
    private int ratioY = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        initViews();
        initListeners();
        loadPhoto();
    }

    private void initViews() {
        maxLength = getIntent().getIntExtra("maxLength", maxLength);
        maxWidth = getIntent().getIntExtra("maxWidth", maxWidth);
        ratioX = getIntent().getIntExtra("ratioX", ratioX);
        ratioY = getIntent().getIntExtra("ratioY", ratioY);
        cropView = (CropImageView)findViewById(R.id.pick_croup_image);
        // The ratio is fixed, so the user cannot drag the frame away from ratioX:ratioY.
        cropView.setAspectRatio(ratioX, ratioY);
        cropView.setFixedAspectRatio(true);
        cropView.setGuidelines(1);
        backButton = (TextView)findViewById(R.id.activity_crop_image_btn_back);
        saveButton= (TextView)findViewById(R.id.activity_crop_image_btn_save);
    }

    private void initListeners() {
        setBackButton(backButton);
        saveButton.setOnClickListener(new SaveClickListener());
    }

    private void loadPhoto() {
        photoPath = this.getIntent().getStringExtra("photo");
        // The photo is decoded through DisplayUtils with 1080 as its size argument before it is
        // displayed.
        backBitmap = DisplayUtils.decodeBitmap(photoPath, 1080);
        cropView.setImageBitmap(backBitmap);
    }

    private void finishWithResult(String backValue) {
        Intent intent = new Intent();
        intent.putExtra("backValue", backValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("backValue", "cancel");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bitmap croppedImage = cropView.getCroppedImage();

            // Scaling runs before saving, so the stored file keeps to the maxLength and maxWidth
            // limits.
            croppedImage = DisplayUtils.scaleBitmap(croppedImage, maxLength, maxWidth);

            String path = PatieUtils.saveBitmapToFile(croppedImage);
            // Both bitmaps are recycled only after the file is written, and the view drops the
            // source bitmap so it never draws a recycled one.
            if(croppedImage != null && !croppedImage.isRecycled()) {
                croppedImage.recycle();
            }
            if (backBitmap != null && !backBitmap.isRecycled()) {
                backBitmap.recycle();
                cropView.setImageBitmap(null);
            }
            //主动释放内存
            System.gc();
            finishWithResult(path);
        }
    }
}
