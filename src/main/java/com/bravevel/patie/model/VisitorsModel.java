/*
 * Serializable pair of a visitor's long user id and profile photo string. It extends
 * RecyclerDataModel, so it can be used wherever that type is expected, and its accessors read and
 * write the two fields unchanged.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.io.Serializable;

/**
 * A recent visitor of a profile (UserInfoModel.visitors).
 */
public class VisitorsModel extends RecyclerDataModel implements Serializable {

    private long user_id;
    private String profile_photo;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }
}
