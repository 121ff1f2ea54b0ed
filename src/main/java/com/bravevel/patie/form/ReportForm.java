/*
 * Holds a report as two strings, the picked reason and free text, each stored as set.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * A/report/post/{id}: the reason picked and the text written.
 */
public class ReportForm extends BaseForm {

    private String reason;
    /**
     * comment may be null or empty, because nothing here requires text.
     */
    private String comment;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
