/*
 * Describes a file chosen on the device before sending, keeping several forms of its location and
 * name side by side; each is set on its own and nothing here derives one from another.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A file picked to be sent: its path, URI ("file://" + path), name, suffix and size.
 */
public class FileModel implements Serializable {

    private String filePath;
    private String fileUri;
    private String fileName;
    private String originName;
    private String suffixName;
    private long fileSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
