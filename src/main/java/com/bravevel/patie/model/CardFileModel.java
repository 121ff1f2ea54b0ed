/*
 * Carries the state of one picker row as plain fields that the list code fills through the setters
 * and reads back unchanged; getCheck_time is the only member that derives anything, turning the
 * stored millisecond time into display text.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A file, folder or storage card in the file picker. type tells which (ActivitySelectFile.TYPE_*);
 * img is the icon's drawable id; time is the last-modified time in ms.
 */
public class CardFileModel extends RecyclerDataModel {

    private String name;
    private String path;
    private String suffix;
    private long length;
    private long time;
    private int img;
    private int type;
    /**
     * fileCount and folderCount start at 0 and are never computed here, so a row that never had
     * them set shows zero.
     */
    private int fileCount;
    private int folderCount;
    /**
     * keyongSize and sumSize are independent longs with no link to length or to each other;
     * nothing here checks that one is not larger than the other.
     */
    private long keyongSize;
    private long sumSize;

    /**
     * The last-modified time as the list shows it.
     */
    public String getCheck_time() {
        // A new SimpleDateFormat is built on each call, so no formatter state is shared between
        // calls or threads; the pattern keeps minutes and drops seconds, and a time left at 0
        // formats as the epoch in the device's default time zone rather than as empty text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public long getKeyongSize() {
        return keyongSize;
    }

    public void setKeyongSize(long keyongSize) {
        this.keyongSize = keyongSize;
    }

    public long getSumSize() {
        return sumSize;
    }

    public void setSumSize(long sumSize) {
        this.sumSize = sumSize;
    }
}
