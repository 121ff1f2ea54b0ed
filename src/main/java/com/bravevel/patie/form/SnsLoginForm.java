/*
 * Carries a third-party login: the platform's openid and access token, a numeric platform type,
 * resource and login-type strings, and the name, photo and gender the platform returned.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * P/user/third/login: the openid and access token of a QQ (1), Weibo (2) or WeChat (3) login, with the
 * name, photo and gender (1 male, 2 female) that platform gave.
 */
public class SnsLoginForm extends BaseForm {

    private String openid;
    /**
     * A primitive int, so a form whose platform was never set reads 0, which matches none of the
     * listed platform codes.
     */
    private int type;
    private String resource;
    private String loginType;
    /**
     * Stored as given and returned unchanged by its getter.
     */
    private String accessToken;
    private String userName;
    private String photo;
    /**
     * A boxed Integer, unlike type, so an unset gender holds null rather than 0.
     */
    private Integer gender;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
