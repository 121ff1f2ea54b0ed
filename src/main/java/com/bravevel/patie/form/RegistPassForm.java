/*
 * Holds the values that finish a phone registration: login id, password, SMS code, a login type, a
 * user type and the client resource.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * P/user/register/phone/password: the SMS code and the password digest that make the new account.
 */
public class RegistPassForm extends BaseForm {

    private String loginId;
    private String password;
    private String smsCode;
    /**
     * loginType and resource are strings while userType is an int. The mix is kept as declared, so
     * callers pass text for the first two.
     */
    private String loginType;
    /**
     * Defaults to 0 when never set.
     */
    private int userType;
    private String resource;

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

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
