package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * Answer of A/file/download/singletoken: the URL to download the file from and its key.
 */
public class FileDownloadModel implements Serializable {

    private String url;
    private String key;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
