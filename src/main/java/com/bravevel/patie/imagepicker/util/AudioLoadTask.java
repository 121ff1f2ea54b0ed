/*
 * Scans the audio publish directory on a background thread for .mp3 files and deletes those that
 * DateUtil.timeSince, given a one-day unit, reports as 14 or more. The remaining files are
 * returned as a map from each path to itself. The callback hears onLoadStarted on the UI thread
 * before the scan, then onLoadSucceeded with the map, or onLoadFailed when the scan returned null.
 * doInBackground and onPostExecute only forward to loadAudioFiles and deliverResult.
 */
package com.bravevel.patie.imagepicker.util;

import android.os.AsyncTask;

import com.bravevel.base.util.DateUtil;
import com.bravevel.patie.imagepicker.callback.VideoLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class AudioLoadTask extends AsyncTask<Void, Integer, LinkedHashMap<String, String>>
{
    private static final String audioDir = PublishStorage.audioDir;

    private VideoLoadCallback callback = null;

    public AudioLoadTask(VideoLoadCallback callback)
    {
        this.callback = callback;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();

        this.callback.onLoadStarted();
    }

    protected LinkedHashMap<String, String> loadAudioFiles(Void[] params)
    {
        // Returning null here is the only way the scan fails, and deliverResult turns it into
        // onLoadFailed.
        if (!PublishStorage.ensureVideoDir())
        {
            return null;
        }
        File files_item_video[] = (new File(PublishStorage.audioDir)).listFiles();
        // the audio directory is not created by the check above and may be missing
        if (files_item_video == null)
        {
            files_item_video = new File[0];
        }

        List<String> mp4Files = new ArrayList<String>();
        for (File file : files_item_video)
        {
            String filePath = file.getAbsolutePath();
            if ((file.exists()) && (file.isFile()) && (filePath.endsWith(".mp3")))
            {
                Date videoTime = new Date(file.lastModified());
                // 86400000 is one day in milliseconds; this uses the same 14 threshold as
                // PublishStorage's cleanup methods.
                long hoursUntil = DateUtil.timeSince(videoTime,86400000);
                if(hoursUntil >= 14)
                {
                    file.delete();
                }
                else {
                    mp4Files.add(filePath);
                }
            }
        }
        // Key and value are both the path, so the map has the same shape the video task delivers
        // through VideoLoadCallback. LinkedHashMap keeps the order of the directory listing.
        LinkedHashMap<String, String> imageVideoMap = new LinkedHashMap<String, String>();
        for(String path: mp4Files){
            imageVideoMap.put(path , path);
        }
        return imageVideoMap;
    }

    protected void deliverResult(LinkedHashMap<String, String> result)
    {
        // super is called directly because the overridden onPostExecute forwards here, and calling
        // it would loop back into this method.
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
        return loadAudioFiles(params);
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> result) {
        deliverResult(result);
    }

}
