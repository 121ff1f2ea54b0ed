/*
 * Groups a logic type string with an array of FileInfoFrom entries on a BaseForm, so several files
 * can be described in one form.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class FileUploadForm extends BaseForm {
    private String logic_type = null;
    /**
     * Null until set; the setter keeps the caller's array reference, not a copy.
     */
    private FileInfoFrom[] file_info = null;

    public String getLogic_type() {
        return logic_type;
    }

    public void setLogic_type(String logic_type) {
        this.logic_type = logic_type;
    }

    public FileInfoFrom[] getFile_info() {
        return file_info;
    }

    public void setFile_info(FileInfoFrom[] file_info) {
        this.file_info = file_info;
    }
}
