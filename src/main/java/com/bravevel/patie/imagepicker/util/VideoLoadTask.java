/*
 * Scans the video publish directory on a background thread for .mp4 files and deletes those that
 * DateUtil.timeSince, given a one-day unit, reports as 14 or more. Each remaining video is paired
 * with a PNG thumbnail in the same directory, named by EncryptUtils.getHashedName of the video
 * path. An existing thumbnail is reused; otherwise a frame is grabbed with MediaMetadataRetriever
 * and saved. The resulting map goes from thumbnail path to video path and reaches the callback the
 * same way as in AudioLoadTask.
 */
package com.bravevel.patie.imagepicker.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.bravevel.base.util.DateUtil;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.imagepicker.callback.VideoLoadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

public class VideoLoadTask extends AsyncTask<Void, Integer, LinkedHashMap<String, String>>
{
    private static final String videoDir = PublishStorage.videoDir;

    private VideoLoadCallback callback = null;

    public VideoLoadTask(VideoLoadCallback callback)
    {
        this.callback = callback;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();

        this.callback.onLoadStarted();
    }

    protected LinkedHashMap<String, String> loadVideoFiles(Void[] params)
    {
        // listFiles below depends on this, because it returns null for a directory that does not
        // exist.
        if (!PublishStorage.ensureVideoDir())
        {
            return null;
        }

        File files_item_video[] = (new File(VideoLoadTask.videoDir)).listFiles();

        List<String> mp4Files = new ArrayList<String>();
        for (File file : files_item_video)
        {
            String filePath = file.getAbsolutePath();
            // Entries that are not regular files ending in .mp4 are left alone here.
            if ((file.exists()) && (file.isFile()) && (filePath.endsWith(".mp4")))
            {
                Date videoTime = new Date(file.lastModified());
                long hoursUntil = DateUtil.timeSince(videoTime,86400000);
                // An old video is deleted as soon as it is found; its thumbnail is not removed
                // here.
                if(hoursUntil >= 14)
                {
                    file.delete();
                }
                else {
                    mp4Files.add(filePath);
                }
            }
        }

        File imageFile = null;

        Bitmap bitmap = null;

        LinkedHashMap<String, String> imageVideoMap = new LinkedHashMap<String, String>();

        ListIterator<String> it = mp4Files.listIterator();
        while (it.hasNext())
        {
            String path = it.next();

            imageFile = new File(VideoLoadTask.videoDir, EncryptUtils.getHashedName(path));
            // An existing thumbnail file is reused as it is, so a frame is grabbed only once for
            // each video path.
            if ((imageFile.exists()) && (!imageFile.isDirectory()))
            {
                imageVideoMap.put(imageFile.getAbsolutePath(), path);
            }
            else
            {
                try
                {
                    // The empty file is created before the frame grab, and both grab failure paths
                    // below delete it again.
                    imageFile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                FileOutputStream fos = null;

                MediaMetadataRetriever media = null;

                try
                {
                    media = new MediaMetadataRetriever();
                    media.setDataSource(path);
                    // With no time argument, the retriever picks the frame itself.
                    bitmap = media.getFrameAtTime();
                }
                catch (Exception e)
                {
                    // A video that can't be read is removed through the iterator and skipped, and
                    // the remaining videos still load.
                    it.remove();
                    imageVideoMap.remove(imageFile.getAbsolutePath());
                    imageFile.delete();
                    continue;
                }
                finally
                {
                    if (media != null)
                    {
                        try
                        {
                            // release() is in finally, so it also runs when the catch above
                            // continues to the next video.
                            media.release();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                if (bitmap == null)
                {
                    it.remove();
                    imageVideoMap.remove(imageFile.getAbsolutePath());
                    imageFile.delete();
                    // A null frame ends the whole scan with null. The callback then gets
                    // onLoadFailed, even if other videos were already mapped.
                    return null;
                }
                try
                {
                    fos = new FileOutputStream(imageFile);

                    // PNG is lossless, so Android ignores the quality value 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

                    // The entry is added only after the stream opened, so a FileNotFoundException
                    // leaves this video out of the map.
                    imageVideoMap.put(imageFile.getAbsolutePath(), path);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // The frame is released whether or not the write succeeded; each pass of the
                    // loop grabs a new one.
                    bitmap.recycle();
                }
            }
        }
        return imageVideoMap;
    }

    protected void deliverResult(LinkedHashMap<String, String> result)
    {
        // super is called directly because the overridden onPostExecute forwards here.
        super.onPostExecute(result);

        if (null != result)
        {
            this.callback.onLoadSucceeded(result);
        }
        else {
            this.callback.onLoadFailed("LinkedHashMap is null");
        }
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(Void[] params) {
        return loadVideoFiles(params);
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> result) {
        deliverResult(result);
    }

}
