/*
 * Describes a stored file by where it lives (bucket and file_key) and what it is (name, type,
 * size, duration, dimensions), plus a URL the client fills in later; the class only stores and
 * returns these values.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * An attachment of a favourite. trueUrl is the download URL once the client has fetched it.
 */
public class CollectionFileModel implements Serializable {

    private String bucket;
    private String file_key;
    private String file_name;
    private String file_type;
    private long file_size;
    private long duration;
    /**
     * width and height are strings, unlike the int sizes of PostAttachmentModel, so a caller must
     * parse them before using them as pixel counts and must handle null when they were never set.
     */
    private String width;
    private String height;
    /**
     * trueUrl stays null until setTrueUrl is called, so null means the download URL has not been
     * fetched for this attachment yet.
     */
    private String trueUrl;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTrueUrl() {
        return trueUrl;
    }

    public void setTrueUrl(String trueUrl) {
        this.trueUrl = trueUrl;
    }
}
