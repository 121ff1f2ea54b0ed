/*
 * Extracts one frame from a video file on a background thread and saves it as a PNG in the cache
 * directory from StoragePaths2. The callback gets onStart on the UI thread before the work starts.
 * After the work it gets onFinish on the UI thread, with the saved file's absolute path, or null
 * if extraction or writing failed.
 */
package com.bravevel.patie.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.bravevel.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class VideoThumbTask extends AsyncTask<Void, Void, String> {
    private String videoPath;
    private ThumbCallback callback;
    /**
     * Read once, when the task is constructed.
     */
    private String cacheDir = StoragePaths2.getDefaultSubPath();

    public VideoThumbTask(String videoPath, ThumbCallback callback) {
        this.videoPath = videoPath;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();

    }

    @Override
    protected String doInBackground(Void... arg0) {
        return generateThumb(arg0);
    }

    protected void onPostExecute(String s) {
        notifyResult(s);
    }

    protected String generateThumb(Void... arg0) {
        String thumbPath = null;

        // The retriever is released in the finally block whether or not extraction succeeded; a
        // failure to set the source or read a frame ends the task with null.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        final Bitmap thumb;
        try {
            media.setDataSource(videoPath);
            thumb = media.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (thumb != null) {
            OutputStream out = null;
            try {
                // The file is named after the current time in ms. If a file with that name already
                // exists, createNewFile returns false and the result stays null.
                File thumbFile = new File(cacheDir, System.currentTimeMillis() + "");
                if (thumbFile.createNewFile()) {
                    thumbPath = thumbFile.getAbsolutePath();
                    out = new FileOutputStream(thumbFile);
                    // PNG is lossless, so the quality value 90 has no effect.
                    thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
                }
            } catch (Exception e) {
                thumbPath = null;
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(out);
                // The bitmap is recycled whatever happened, since only the file is needed after
                // this method.
                thumb.recycle();
            }
        }

        return thumbPath;
    }

    /**
     * Called from onPostExecute, so onFinish runs on the UI thread.
     */
    protected void notifyResult(String s) {
        super.onPostExecute(s);
        callback.onFinish(s);
    }

    public interface ThumbCallback {
        void onStart();

        void onFinish(String thumbPath);
    }
}
