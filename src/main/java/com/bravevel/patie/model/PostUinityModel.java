/*
 * Packs the values the Unity side needs to place one post: ids, the snapshot path, its aspect
 * ratio and two coordinate pairs; all members are plain accessors.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A post as sent to the Unity scene (as JSON): its snapshot file, aspect ratio, place and the viewer's place.
 */
public class PostUinityModel implements Serializable {

    private String post_id;
    private String person_id;
    private String path;
    private float wh;
    /**
     * All four coordinates are floats, which hold about seven significant digits, so a longitude
     * near 116 keeps only about five decimal places.
     */
    private float longitude;
    private float latitude;
    /**
     * This pair is named lat then lng, while the pair above is longitude then latitude; match the
     * pairs by name, as their order differs.
     */
    private float location_lat;
    private float location_lng;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getWh() {
        return wh;
    }

    public void setWh(float wh) {
        this.wh = wh;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(float location_lat) {
        this.location_lat = location_lat;
    }

    public float getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(float location_lng) {
        this.location_lng = location_lng;
    }
}
