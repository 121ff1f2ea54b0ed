package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * One entry of A/file/upload/token: the key to store the file under and the upload token for it.
 */
public class FileUploadModel implements Serializable {

    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
