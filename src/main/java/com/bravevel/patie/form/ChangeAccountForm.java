/*
 * Mutable request holder with one getter and one setter per field and no validation or logic of
 * its own. Int fields start at 0 and string fields at null, so any setter the caller skips leaves
 * that default in place.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * P/user/third/phone and P/user/change/withcheck: binds or changes the account's phone with the SMS code.
 */
public class ChangeAccountForm extends BaseForm {

    /**
     * type and loginType are bare ints with no range check, and any value is stored as given.
     */
    private int type;
    private String loginId;
    private String token;
    private String userId;
    private int loginType;
    /**
     * Stored exactly as passed, with no trimming or empty-string check.
     */
    private String password;
    private String smsCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
