/*
 * Collects what the uploader needs about one local file (key, name, type, size, duration, pixel
 * size and a place) before it is sent; all members are plain accessors.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A local file waiting to be uploaded (a post file, an avatar, a chat file): file_key holds the local path until upload.
 */
public class PostAttachmentModel implements Serializable {

    /**
     * Nothing in the object records whether file_key still holds the local path or a later value,
     * so the code that uploads it has to track which one it holds.
     */
    private String file_key;
    private String file_name;
    private String file_type;
    private long file_size;
    private long duration;
    /**
     * width and height are ints and duration a long, all 0 until set, so a caller that never sets
     * them, for a file without pixels or length, leaves zeros here.
     */
    private int width;
    private int height;
    private String address;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
