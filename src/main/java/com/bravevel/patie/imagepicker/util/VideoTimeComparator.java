/*
 * Orders VideoFileModel items by the last-modified time of the file at each video path, newest
 * first. compare casts its raw Object arguments, so any other element type throws
 * ClassCastException.
 */
package com.bravevel.patie.imagepicker.util;

import com.bravevel.patie.imagepicker.model.VideoFileModel;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间倒序排序
 * 
 *
 */
public class VideoTimeComparator implements Comparator
{
    @Override
    public int compare(Object object1, Object object2)// 实现接口中的方法
    {
       return compareByLastModified((VideoFileModel)object1, (VideoFileModel)object2);
    }
    
    public int compareByLastModified(VideoFileModel file1, VideoFileModel file2)
    {
        // A file that does not exist reports lastModified 0, so such entries sort last.
        File itemfile1 = new File(file1.getVideoPath());
        File itemfile2 = new File(file2.getVideoPath());
        // Newer files sort first. Equal times return 0.
        return Long.compare(itemfile2.lastModified(), itemfile1.lastModified());
    }
}
