/*
 * Fills a grid's image list and folder list from the MediaStore images table, newest first, then
 * tells the adapter to redraw. Both lists are cleared first, and the grid list always starts with
 * a camera placeholder of file type 1. Every decodable image is counted in the entry for its
 * parent folder. An image is added to the grid only when it sits in the chosen folder or no folder
 * is chosen, and its selection is copied from the entry in resultCollecion with the same URI.
 */
package com.bravevel.patie.imagepicker.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bravevel.base.util.BitmapUtil;
import com.bravevel.patie.imagepicker.adapter.ImageGridAdapter;
import com.bravevel.patie.imagepicker.model.FolderFileModel;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.utils.PatieUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaQuery
{
    public static void queryImages(Activity activity, String folderName, ArrayList<ImageFileModel> collection,ArrayList<ImageFileModel> resultCollecion,
                                   ArrayList<FolderFileModel> folderList, TextView folderBtn,ImageGridAdapter adapter)
    {
        collection.clear();
        folderList.clear();

        ImageFileModel camera = new ImageFileModel();
        camera.setFileType(1);
        collection.add(camera);

        Cursor cur = null;
        try
        {
            String[] imgQueryColumns =
                    new String[]
                            { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                                    MediaStore.Images.Media.SIZE };
            cur = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imgQueryColumns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Any exception, including from a null cursor, ends the scan early. The cursor is
            // still closed, and the adapter is refreshed with whatever was added so far.
            while (cur.moveToNext())
            {
                String filePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                long fileSize = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.SIZE));
                Uri fileUri = Uri.parse("file://" + filePath);

                BitmapFactory.Options imageSize = BitmapUtil.decodeOptions(filePath);

                // BitmapFactory reports negative bounds when a file can't be decoded. Such images
                // are neither shown nor counted in a folder.
                if (imageSize.outWidth < 0 || imageSize.outHeight < 0) {

                } else {
                    // When no folder name is given, the first folder found becomes the chosen one
                    // from the second image on. The first image belongs to that folder anyway, so
                    // the grid ends up showing only that folder.
                    if (folderList.size() > 0 && PatieUtils.isBlank(folderName)) {
                        folderName = folderList.get(0).getFolderName();
                    }
                    if (!PatieUtils.isBlank(folderName)) {
                        folderBtn.setText(folderName + "◢");
                    }

                    if (folderName.equals(getFolderName(filePath))
                            || PatieUtils.isBlank(folderName)) {
                        ImageFileModel model = new ImageFileModel();
                        model.setFileUri(fileUri.toString());
                        model.setFilePath(filePath);
                        model.setSelected(false);
                        // This linear search keeps a selection made earlier; n images and m
                        // earlier results cost n×m comparisons.
                        for (int i = 0; i < resultCollecion.size(); i++) {
                            if (model.getFileUri().equals(resultCollecion.get(i).getFileUri())) {
                                model.setSelected(resultCollecion.get(i).isSelected());
                                break;
                            }
                        }
                        model.setFileSize(fileSize);
                        collection.add(model);
                    }
                    // Counting runs before and apart from the grid filter, so each folder's count
                    // is its full number of decodable images.
                    if (!updateFolderCount(filePath, folderList)) {
                        FolderFileModel modelTemp = new FolderFileModel();
                        modelTemp.setThumbnailUri(filePath);
                        modelTemp.setCount(1);
                        // && binds tighter than ||. The new folder is marked selected when it is
                        // the chosen folder, or when it is the first folder and no folder name was
                        // given.
                        if (folderName.equals(modelTemp.getFolderName())
                                || folderList.size() == 0
                                && PatieUtils.isBlank(folderName)) {
                            modelTemp.setIsSelecte(true);
                        }
                        folderList.add(modelTemp);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if ((cur != null) && !cur.isClosed()) {
                cur.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns only the immediate parent's name, so "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
     * Folders with the same name in different places are counted as one entry.
     */
    public static String getFolderName(String filePath) {
        File file = new File(filePath);
        return (file.getParentFile()).getName();
    }

    /**
     * Adds one to the first folder whose name matches the file's parent. A false result tells the
     * caller to create a new entry.
     */
    public static boolean updateFolderCount(String filePath, ArrayList<FolderFileModel> folderList) {
        boolean bContain = false;

        for (FolderFileModel record : folderList) {
            if (record.getFolderName().equals(getFolderName(filePath))) {
                record.setCount(record.getCount() + 1);
                bContain = true;
                break;
            }
        }
        return bContain;
    }
}
