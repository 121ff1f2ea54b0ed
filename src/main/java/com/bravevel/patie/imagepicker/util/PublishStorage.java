/*
 * Holds the video and audio publish directories under the temp path, with helpers to create them,
 * delete a file and prune old files. Both cleanup methods delete every entry that
 * DateUtil.timeSince, given a one-day unit, reports as 14 or more. Each then reports whether
 * anything is left.
 */
package com.bravevel.patie.imagepicker.util;

import com.bravevel.base.util.DateUtil;
import com.bravevel.patie.utils.StoragePaths2;

import java.io.File;
import java.util.Date;

public class PublishStorage
{
    public static final String videoDir = StoragePaths2.getTempPath() + "/publish/video/";

    public static final String audioDir = StoragePaths2.getTempPath() + "/publish/audio/";

    /**
     * True if the directory already exists or mkdirs created it. The load tasks treat false as a
     * failed load.
     */
    public static boolean ensureVideoDir()
    {
        File dir = new File(videoDir);
        if ((dir.exists()) && (dir.isDirectory()))
        {
            return true;
        }

        boolean result = dir.mkdirs();

        return result;
    }

    /**
     * Returns false both for a missing file and for a failed delete, so callers can't tell the two
     * apart.
     */
    public static boolean deleteFile(String fileName)
    {
        File file = new File(fileName);
        if (file.exists())
        {
            return file.delete();
        }
        return false;
    }

    public static boolean cleanOldVideos()
    {

        // Every entry is checked, not only .mp4 files, so the PNG thumbnails VideoLoadTask writes
        // here also age out.
        File files_item_video[] = (new File(videoDir)).listFiles();
        if (files_item_video != null)
        {
            for (File file : files_item_video)
            {
                Date videoTime = new Date(file.lastModified());
                long hoursUntil = DateUtil.timeSince(videoTime,86400000);
                if(hoursUntil >= 14)
                {
                    file.delete();
                }
            }

            // The directory is listed again after deleting, so the result reflects only what is
            // left. A missing or now empty directory gives false.
            files_item_video = (new File(videoDir)).listFiles();
            if (files_item_video != null && files_item_video.length > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean cleanOldAudios()
    {

        File files_item_video[] = (new File(audioDir)).listFiles();
        if (files_item_video != null)
        {
            for (File file : files_item_video)
            {
                Date videoTime = new Date(file.lastModified());
                long hoursUntil = DateUtil.timeSince(videoTime,86400000);
                if(hoursUntil >= 14)
                {
                    file.delete();
                }
            }

            files_item_video = (new File(audioDir)).listFiles();
            if (files_item_video != null && files_item_video.length > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the path whether or not mkdirs succeeded.
     */
    public static String ensureAudioDir()
    {
        File dir = new File(audioDir);
        if ((!dir.exists()) || (!dir.isDirectory()))
        {
            dir.mkdirs();
        }
        return audioDir;
    }
}
