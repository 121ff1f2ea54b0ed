/*
 * Holds the three search keys of a contact lookup (phone, email and yuke) as plain strings.
 * Nothing here checks which or how many of them are set.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * A/contact/search: one of phone, email or yuke (the Patie number) is set.
 */
public class ContactSearchForm extends BaseForm {

    private String phone;
    private String email;
    private String yuke;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
    }
}
