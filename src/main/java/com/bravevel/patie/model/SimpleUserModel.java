/*
 * Holds the minimal profile needed to list a user with a follow state; the fields are stored and
 * returned unchanged.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

/**
 * A user in a search result or the black list; status is the follow status (0 none, 1 I follow, 2 follows me, 3 both).
 */
public class SimpleUserModel extends RecyclerDataModel {

    private long user_id;
    private String user_name;
    private String profile_photo;
    private int gender;
    /**
     * status accepts any int; nothing here limits it to 0 to 3, and 3 equals 1 plus 2, the two
     * one-way states together.
     */
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
