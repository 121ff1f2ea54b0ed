/*
 * Holds the post author's public profile so a post can show who wrote it and whether to offer
 * following; the fields are stored and returned unchanged.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * The author of a post as the post JSON carries it (creator); followed is 1 when the current user follows them.
 */
public class CreatorModel implements Serializable {

    private long user_id;
    private String user_name;
    private String profile_photo;
    private int gender;
    /**
     * followed is an int, not a boolean; only 1 has the stated meaning, so a test should compare
     * with 1 rather than treat any non-zero value as following.
     */
    private int followed;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
