/*
 * Holds three string values (device type, current version and OS version) on a BaseForm, each set
 * and read through its own getter and setter.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class CheckUpdateForm extends BaseForm {

    /**
     * Each of these fields stays null until its setter is called.
     */
    private String device_type;
    private String current_version;
    private String os_version;

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }
}
