/*
 * Starts ImagePickPagerActivity for a result with request code 2, passing the images to page
 * through and the button options as Intent extras. openSinglePreview wraps one file in a selected
 * model, hands its path to PatieUtils.copyToPictures, and opens it as the only page.
 * openPreviewPager passes a copy of the grid list without its first entry.
 */
package com.bravevel.patie.imagepicker.util;

import android.app.Activity;
import android.content.Intent;

import com.bravevel.patie.imagepicker.ImagePickPagerActivity;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.utils.PatieUtils;

import java.io.File;
import java.util.ArrayList;

public class ImagePickNavigator
{
    public static void openSinglePreview(Activity mContext, String imageUri, String title, int maxCount,
                                         boolean is_original, boolean is_selected)
    {
        ImageFileModel model = new ImageFileModel();
        model.setFileUri("file://" + imageUri);
        model.setFilePath(imageUri);
        model.setFileSize(new File(imageUri).length());
        model.setSelected(true);

        PatieUtils.copyToPictures(mContext, model.getFilePath());

        ArrayList<ImageFileModel> collection = new ArrayList<ImageFileModel>();
        collection.add(model);

        Intent intent = new Intent();
        intent.setClass(mContext, ImagePickPagerActivity.class);
        intent.putExtra("ok_title", title);
        intent.putExtra("currentIndex", 0);
        intent.putExtra("selectCount", 1);
        intent.putExtra("isCamera", true);
        intent.putExtra("files", collection);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("origin_btn", is_original);
        intent.putExtra("selected_btn", is_selected);

        mContext.startActivityForResult(intent, 2);
    }

    public static void openPreviewPager(Activity mContext, int position, String title,
                                        ArrayList<ImageFileModel> allselectedImages, int selectedImages, int maxCount,
                                        boolean is_original, boolean is_selected)
    {
        Intent intent = new Intent();
        intent.setClass(mContext, ImagePickPagerActivity.class);
        // The index moves back by one because the first entry is dropped below. That entry is the
        // camera placeholder MediaQuery puts at the top, so grid position 3 opens page 2.
        intent.putExtra("currentIndex", position - 1);

        // Working on a copy leaves the caller's list unchanged. The list must not be empty, or
        // remove(0) throws.
        ArrayList<ImageFileModel> temp = new ArrayList<ImageFileModel>();
        temp.addAll(allselectedImages);

        intent.putExtra("ok_title", title);
        intent.putExtra("selectCount", selectedImages);
        intent.putExtra("max_count", maxCount);

        temp.remove(0);

        intent.putExtra("files", temp);
        intent.putExtra("origin_btn", is_original);
        intent.putExtra("selected_btn", is_selected);

        mContext.startActivityForResult(intent, 2);
    }


}
