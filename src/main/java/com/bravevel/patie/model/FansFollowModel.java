/*
 * Mixes server data with client-side flags on one object, so a single instance can drive a row in
 * either the fans list or the follow list; the setters store values unchanged and no field is
 * derived from another.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

/**
 * A fan or followed user from the fans/follow lists. status and both come from the server; modelType,
 * follow and myFansFollow are set on the client for the list it is shown in.
 */
public class FansFollowModel extends RecyclerDataModel {

    private long user_id;
    private String user_name;
    private String profile_photo;
    private int gender;
    /**
     * status, both and the client flags below are kept independently; changing follow through
     * setFollow leaves status and both as they were, so a caller that changes one has to update
     * the others itself.
     */
    private int status;
    private int both;
    /**
     * modelType accepts any int; nothing here checks it against the list types it is meant to
     * pick.
     */
    private int modelType;
    private boolean follow;
    private boolean myFansFollow;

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

    public int getBoth() {
        return both;
    }

    public void setBoth(int both) {
        this.both = both;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isMyFansFollow() {
        return myFansFollow;
    }

    public void setMyFansFollow(boolean myFansFollow) {
        this.myFansFollow = myFansFollow;
    }
}
