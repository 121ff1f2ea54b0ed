/*
 * Carries a single remark string on a BaseForm, either passed in at construction or set later.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class EditCollectionForm extends BaseForm {

    private String remark;

    public EditCollectionForm(String remark) {
        super();
        this.remark = remark;
    }

    /**
     * Leaves remark null until setRemark is called.
     */
    public EditCollectionForm() {

    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
