/*
 * Carries the profile fields of one found user, all as strings, so the search screen can show the
 * result or report that nothing matched; the class itself only stores and returns them.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A user found by A/contact/search or A/user (QR code); a blank user_id means no match.
 */
public class ContactSearchModel implements Serializable {

    /**
     * user_id is a string here, so the no-match test has to treat both null and "" as blank; a
     * value such as "0" is not blank under such a test.
     */
    private String user_id;
    private String user_name;
    private String address;
    private String signature;
    private String profile_photo;
    private String yuke;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
    }
}
