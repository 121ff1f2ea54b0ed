/*
 * Holds a password reset request as a phone number, a numeric type, and a verify key and code
 * pair. Each setter stores its value unchanged.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * POST P/user/phone: asks for the SMS code to reset a forgotten password (type 1).
 */
public class FindPasswordForm extends BaseForm {

    private int type;
    private String phone;
    /**
     * verifyKey and verifyCode travel together, and either one stays null when it is never set.
     */
    private String verifyKey;
    private String verifyCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
