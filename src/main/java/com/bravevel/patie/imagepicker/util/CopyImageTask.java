/*
 * Copies picked images into app storage on a background thread while a loading dialog is shown,
 * then rewrites each ImageFileModel to point at the copies. For each image it writes files named
 * by a fresh UUID: a full-size file for HD picks, a medium file, and a thumbnail made from the
 * medium file. It then records the original name, the new paths and URIs, and the dimensions. An
 * IO failure clears the success flag and moves on to the next image. On the UI thread the dialog
 * is closed and the callback is told the outcome.
 */
package com.bravevel.patie.imagepicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.base.util.image.ImageCompressor;
import com.bravevel.patie.imagepicker.callback.CopyResultCallback;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.StoragePaths2;

import net.velbelix.android.views.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class CopyImageTask extends AsyncTask<Void, Integer, Boolean> 
{
	private Context context;
	private LoadingDialog progressDialog;
	/**
	 * Changed in place by copyImages, and the same list object is handed to onCopySucceeded.
	 */
	private ArrayList<ImageFileModel> selectedImages = null;
	/**
	 * File names are appended to this path with no separator, so copies land inside the directory
	 * only if the path ends with a separator.
	 */
	private String destDir = null;
	
	private CopyResultCallback callback = null;
	
	public CopyImageTask(Context context,ArrayList<ImageFileModel> selectedImages,CopyResultCallback copyTaskInterface)
	{
		this.context = context;
		this.selectedImages = selectedImages;
		this.destDir = StoragePaths2.getDefaultSubPath();
		this.callback = copyTaskInterface;
	}

	protected void onPreExecute() 
	{
		super.onPreExecute();
		// The dialog is created on the first run and reused; it is shown from onPreExecute, so it
		// appears before any copying starts.
		if (progressDialog == null) 
		{
			progressDialog = new LoadingDialog(context);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}
	
	protected Boolean copyImages(Void[] params) 
	{
		boolean isSuccess = true;

		for (int i = 0; i < selectedImages.size(); i++)
		{
			// The directory is checked again for every image, so one removed during the run is
			// recreated.
			File destDir1 = new File(this.destDir);
			if(!destDir1.exists() && !destDir1.isDirectory()){
				destDir1.mkdirs();
			}
			String fromFilePath = selectedImages.get(i).getFilePath();
			String destFileName = UUID.randomUUID().toString();
			// For example, destDir "/x/" and UUID u give "/x/u", "/x/u-medium" and
			// "/x/u-thumbnail".
			String destFilePath = this.destDir + destFileName;
			String destFilePathMedium = destFilePath + "-medium";
			String destFilePathSmall = destFilePath + "-thumbnail";

			BitmapFactory.Options mediumBitmapOppt = null;
			boolean bOver1M2 = false;
			//1.copy HD image to local
			if (selectedImages.get(i).isSelectedHD()) {
				// 5*4096 = 20480 KB. An HD source above this is compressed into the full-size file
				// instead of copied, and its bounds are read from the result.
				int maxSize = 5*4096;//kb
				int imageSize = 0;
				try {
					FileInputStream sizeStream = new FileInputStream(new File(fromFilePath));
					try {
						// The byte count from available() on a freshly opened stream serves as the
						// file size and is compared in KB after dividing by 1024.
						imageSize = sizeStream.available();
					} finally {
						sizeStream.close();
					}
					// For example, 25,000,000 bytes / 1024 = 24414 KB, which exceeds 20480, so the
					// image is compressed.
					if(imageSize/1024 > maxSize) {
						ImageCompressor.compressImage(new File(fromFilePath),new File(destFilePath));
						mediumBitmapOppt = BitmapUtil.decodeOptions(destFilePath);
					} else{
						try {
							FileOpener.copyFile(fromFilePath, destFilePath);
							mediumBitmapOppt = BitmapUtil.decodeOptions(fromFilePath);
						} catch (IOException e) {
							isSuccess = false;
							continue;
						}
					}
				} catch (IOException e1) {
					isSuccess = false;
					continue;
				}
			}

			//2.copy medium image to local
			Bitmap mediumBitmap = null;
			// Non-HD picks get only a medium file. Above 1024 KB they are downscaled and saved
			// again, otherwise copied byte for byte. For example, 2,000,000 bytes is 1953 KB, so
			// that image is downscaled.
			if (!selectedImages.get(i).isSelectedHD()) {
				int maxSize = 1024;//kb
				int imageSize = 0;
				try {
					FileInputStream sizeStream = new FileInputStream(new File(fromFilePath));
					try {
						imageSize = sizeStream.available();
					} finally {
						sizeStream.close();
					}
					if(imageSize /1024 > maxSize) {
						mediumBitmap = BitmapUtil.loadScaledBitmap(fromFilePath);
						BitmapUtil.saveBitmapToFile(mediumBitmap, destFilePathMedium);
						mediumBitmapOppt = BitmapUtil.decodeOptions(destFilePathMedium);
						// The bitmap is released right after saving, because its bounds have
						// already been read back from the written file.
						mediumBitmap.recycle();
						mediumBitmap = null;
						bOver1M2 = false;

					} else {
						try {
							FileOpener.copyFile(fromFilePath, destFilePathMedium);
							mediumBitmapOppt = BitmapUtil.decodeOptions(destFilePathMedium);
						} catch (IOException e) {
							isSuccess = false;
							continue;
						}
					}
				} catch (IOException e1) {
					isSuccess = false;
					continue;
				}
			} else {
				// For HD images the medium file is a plain copy of the source. A failed copy
				// marks the task as failed and skips the image.
				try {
					FileOpener.copyFile(fromFilePath, destFilePathMedium);
				} catch (IOException e) {
					Log.d("CopyImageAsyncTask", "fuck");
					e.printStackTrace();
					isSuccess = false;
					continue;
				}
			}
			//3.copy small image to local
			Bitmap smallbitmap = BitmapUtil.loadScaledBitmapLowMemory(destFilePathMedium);
			BitmapUtil.saveBitmapToFile(smallbitmap, destFilePathSmall);
			
			// The last path segment becomes the origin name, so "/a/b/photo.jpg" gives
			// "photo.jpg". The UUID is used instead when split yields no segments, as for "/".
			String[] srcString = fromFilePath.split("/");
			if (srcString.length > 0) 
			{
				selectedImages.get(i).setOriginName(srcString[srcString.length - 1]);
			} else {
				selectedImages.get(i).setOriginName(destFileName);
			}
			
			selectedImages.get(i).setFileName(destFileName);
			// Only an HD pick has the full-size copy; the others point at their medium copy.
			selectedImages.get(i).setFilePath(selectedImages.get(i).isSelectedHD() ? destFilePath : destFilePathMedium);
			selectedImages.get(i).setMediumUri("file://" + destFilePathMedium);
			selectedImages.get(i).setThumbnailUri("file://" + destFilePathSmall);
			
			int imageDegree = 0;
			if (selectedImages.get(i).isSelectedHD())
			{
				imageDegree = DisplayUtils.getRotationDegree(fromFilePath);
			} else {
				imageDegree = DisplayUtils.getRotationDegree(destFilePathMedium);
			}
			
			// A 90 or 270 degree rotation swaps the stored bounds. For example, a 4000x3000 image
			// rotated 90 is recorded with width 3000 and height 4000.
			boolean isExchange = (imageDegree == 90 || imageDegree == 270)?true:false;

			if (selectedImages.get(i).isSelectedHD() && (mediumBitmapOppt != null)) {
				if (isExchange) {
					selectedImages.get(i).setWidth(mediumBitmapOppt.outHeight);
					selectedImages.get(i).setHeight(mediumBitmapOppt.outWidth);
				} else {
					selectedImages.get(i).setWidth(mediumBitmapOppt.outWidth);
					selectedImages.get(i).setHeight(mediumBitmapOppt.outHeight);
				}
			} else {
				if(!bOver1M2) {
					if (isExchange) {
						selectedImages.get(i).setWidth(mediumBitmapOppt.outHeight);
						selectedImages.get(i).setHeight(mediumBitmapOppt.outWidth);
					} else {
						selectedImages.get(i).setWidth(mediumBitmapOppt.outWidth);
						selectedImages.get(i).setHeight(mediumBitmapOppt.outHeight);
					}
				} else {
					if (isExchange) {
						selectedImages.get(i).setWidth(mediumBitmap.getHeight());
						selectedImages.get(i).setHeight(mediumBitmap.getWidth());
					} else {
						selectedImages.get(i).setWidth(mediumBitmap.getWidth());
						selectedImages.get(i).setHeight(mediumBitmap.getHeight());
					}
				}
			}

			if (bOver1M2) mediumBitmap.recycle();
			// Only the thumbnail bitmap is released here; the files written for this image remain
			// on disk.
			if (smallbitmap != null) smallbitmap.recycle();
		}
		// True only if no image hit an IO failure along the way.
		return isSuccess;
	}

	protected void onCopyResult(Boolean result) 
	{
		// super is called directly because the overridden onPostExecute forwards here.
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
		}
		
		// On failure the user sees an error dialog before onCopyFailed runs. Models rewritten
		// before the failure keep their new paths.
		if (result.booleanValue() == false) 
		{
			DialogHelper.showConfirmDialog(context, "发送失败,请重试。", null);
			this.callback.onCopyFailed();
			return ;
		}
		
		// The list given to the constructor is passed back; its entries now point at the copies.
		this.callback.onCopySucceeded(this.selectedImages);
		
	}

	@Override
	protected Boolean doInBackground(Void[] params) {
		return copyImages(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onCopyResult(result);
	}
}
