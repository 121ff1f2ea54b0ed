/*
 * Describes one stored file of a post with its key, URL, media type, length, pixel size and place,
 * so a post's file list can be shown item by item.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.io.Serializable;

/**
 * A file of a post (files[]): type 1 image, 2 audio, 3 video; duration is a string from the server.
 */
public class PostFileModel extends RecyclerDataModel implements Serializable {

    private String key;
    private String url;
    /**
     * type is a plain int; values other than 1, 2 and 3 are accepted and stored unchanged.
     */
    private int type;
    /**
     * duration is a string, so playback code has to parse it before using it as a number, and it
     * is null when never set.
     */
    private String duration;
    private int width;
    private int height;
    private String address;
    /**
     * latitude and longitude are strings as well, so map code must parse both and handle null or
     * non-numeric text before building a position.
     */
    private String latitude;
    private String longitude;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
