/*
 * Pairs a string group id with a boxed Long officer value on a BaseForm; both stay null until
 * their setters run.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class JoinGroupForm extends BaseForm {
    private String groupId;
    private Long officer;

    public Long getOfficer() {
        return officer;
    }

    public void setOfficer(Long officer) {
        this.officer = officer;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
