/*
 * Holds the first step of a registration: the login id, a numeric type and resource, and an
 * optional verify key and code pair.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * P/user/register: asks for the SMS code for a new phone number. verifyCode is the captcha, when one was asked.
 */
public class RegisterForm extends BaseForm {

    private String loginId;
    private int type;
    /**
     * resource is an int here but a String in RegistPassForm, so a value cannot pass between the
     * two forms without conversion.
     */
    private int resource;
    /**
     * verifyKey and verifyCode stay null unless they are set.
     */
    private String verifyKey;
    private String verifyCode;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
