/*
 * Serializable holder for one post's picture URL, address, poster name, poster photo and two
 * integer codes, gender and mediaType. It has no logic: each getter returns what its setter last
 * stored, which is null or 0 until set.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * What the space-travel screen shows of a post.
 */
public class TravelDataModel implements Serializable {

    private String imgUrl;
    private String address;
    private String userName;
    private String userPhoto;
    /**
     * gender and mediaType are primitive ints that start at 0, so a value of 0 cannot be told
     * apart from one that was never set.
     */
    private int gender;
    private int mediaType;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
