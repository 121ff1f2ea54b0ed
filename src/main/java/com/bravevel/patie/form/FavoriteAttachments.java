/*
 * Describes one file attached to a favourite: where it is stored (bucket and key), its name, type
 * and size, and, for media, its width, height and duration. It implements Serializable so
 * instances can pass through Java serialization.
 */
package com.bravevel.patie.form;

import java.io.Serializable;

/**
 * An attachment of a favourite added from a chat.
 */
public class FavoriteAttachments implements Serializable {

    private String bucket;
    /**
     * The snake_case names such as file_key are kept as they stand, so any name-based mapping sees
     * them in that form.
     */
    private String file_key;
    private String file_name;
    private String file_type;
    /**
     * file_size is a long, so sizes beyond the int range still fit.
     */
    private long file_size;
    /**
     * width, height and duration are strings, not numbers, so no range or unit check happens here.
     */
    private String width;
    private String height;
    private String duration;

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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
