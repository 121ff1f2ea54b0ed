package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * Asks for an SMS code for a phone (type "2" change phone, "3" bind phone); verifyCode is the captcha, when one was asked.
 */
public class SendVerifyForm extends BaseForm {

    private String phone;
    private String type;
    private String verifyKey;
    private String verifyCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
