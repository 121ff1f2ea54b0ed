/*
 * Carries the saved login details of one account: login id, password, user id, client resource and
 * a token. All five are strings, stored unchanged.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * P/user/relogin: the saved account and token, for the automatic login at start.
 */
public class ReLoginForm extends BaseForm {

    private String loginId;
    private String password;
    private String userId;
    private String resource;
    /**
     * token is a plain string with no expiry or format check here, so whatever the caller saved is
     * returned as is.
     */
    private String token;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
