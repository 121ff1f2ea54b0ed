/*
 * Pairs the small and full-size URIs of one image with an optional id and pixel size, so a grid
 * can load the thumbnail and a viewer the full image from one object.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A picture shown in a grid or gallery: a thumbnail and a full image URI, with its size.
 */
public class PhotoItemModel implements Serializable {

    private int id;
    private String thumbnailUri;
    private String fullImageUri;
    private int width;
    private int height;

    /**
     * Leaves both URIs null and id, width and height at 0; callers fill them through the setters.
     */
    public PhotoItemModel() {
    }

    /**
     * Sets only the two URIs; id, width and height stay 0, so a size of 0 means it was never set,
     * not that the image is empty.
     */
    public PhotoItemModel(String thumbnailUri, String fullImageUri) {
        this.thumbnailUri = thumbnailUri;
        this.fullImageUri = fullImageUri;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getFullImageUri() {
        return fullImageUri;
    }

    public void setFullImageUri(String fullImageUri) {
        this.fullImageUri = fullImageUri;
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
}
