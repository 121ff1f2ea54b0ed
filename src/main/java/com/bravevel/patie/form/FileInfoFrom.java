/*
 * Describes one file by name, type, size, a record string and a key, plus a local path and a
 * message id that stay out of JSON output. Instances fill the array held by FileUploadForm;
 * fastjson writes the five plain fields and skips the two marked ones.
 */
package com.bravevel.patie.form;

import com.alibaba.fastjson.annotation.JSONField;

public class FileInfoFrom {
    private String file_name = null;
    private String file_type = null;
    /**
     * Boxed Long, so a size that was never set stays null rather than reading as zero.
     */
    private Long file_size = null;
    private String record = null;
    private String file_key = null;

    /**
     * serialize = false keeps file_path and message_id on the object in memory but out of any JSON
     * that fastjson produces from it.
     */
    @JSONField(serialize = false)
    private String file_path = null;

    @JSONField(serialize = false)
    private String message_id = null;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public Long getFile_size() {
        return file_size;
    }

    public void setFile_size(Long file_size) {
        this.file_size = file_size;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
}
