/*
 * Gathers the fields of a post on a BaseForm: a list of limited users; content, summary and a
 * commented value; a location split into latitude, longitude, address, country, province and city
 * strings; and a snapshoot string with its width and height. Every field is set and read through
 * its own getter and setter, and nothing here checks the values or ties them to one another.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

import java.util.List;

public class PostForwardForm extends BaseForm {
    /**
     * Null until set; the setter keeps the caller's list rather than a copy, so later edits to
     * that list show through the getter.
     */
    private List<String> limit_user;
    private String content;
    private String summary;
    private String commented;
    /**
     * Latitude and longitude are kept as strings, so no numeric parsing or range check happens in
     * this class.
     */
    private String location_lat;
    private String location_address;
    private String location_country;
    private String location_province;
    private String location_city;
    private String location_lng;
    private String snapshoot;
    /**
     * Width and height are primitive ints, so unlike the other fields they read as 0 rather than
     * null when never set.
     */
    private int snapshoot_width;
    private int snapshoot_height;

    public List<String> getLimit_user() {
        return limit_user;
    }

    public void setLimit_user(List<String> limit_user) {
        this.limit_user = limit_user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCommented() {
        return commented;
    }

    public void setCommented(String commented) {
        this.commented = commented;
    }

    public String getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(String location_lat) {
        this.location_lat = location_lat;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    public String getLocation_country() {
        return location_country;
    }

    public void setLocation_country(String location_country) {
        this.location_country = location_country;
    }

    public String getLocation_province() {
        return location_province;
    }

    public void setLocation_province(String location_province) {
        this.location_province = location_province;
    }

    public String getLocation_city() {
        return location_city;
    }

    public void setLocation_city(String location_city) {
        this.location_city = location_city;
    }

    public String getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(String location_lng) {
        this.location_lng = location_lng;
    }

    public String getSnapshoot() {
        return snapshoot;
    }

    public void setSnapshoot(String snapshoot) {
        this.snapshoot = snapshoot;
    }

    public int getSnapshoot_width() {
        return snapshoot_width;
    }

    public void setSnapshoot_width(int snapshoot_width) {
        this.snapshoot_width = snapshoot_width;
    }

    public int getSnapshoot_height() {
        return snapshoot_height;
    }

    public void setSnapshoot_height(int snapshoot_height) {
        this.snapshoot_height = snapshoot_height;
    }
}
