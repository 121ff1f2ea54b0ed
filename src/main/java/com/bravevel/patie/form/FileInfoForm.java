/*
 * Holds the bucket, file key and process strings on a BaseForm, each exposed through a plain
 * getter and setter.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class FileInfoForm extends BaseForm{
    /**
     * The explicit null initialisers match Java's default, so an unset field reads as null.
     */
    private String bucket=null;
    private String file_key=null;
    private String process=null;


    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
