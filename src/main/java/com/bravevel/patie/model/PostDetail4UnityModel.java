/*
 * Bundles a PostInfoModel with a path String and a float wh.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

public class PostDetail4UnityModel implements Serializable {
    private PostInfoModel postInfo;
    private String path;
    private float wh;

    public PostInfoModel getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfoModel postInfo) {
        this.postInfo = postInfo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getWh() {
        return wh;
    }

    public void setWh(float wh) {
        this.wh = wh;
    }

    /**
     * Makes a shallow copy: the new object shares the same PostInfoModel, so changes inside that
     * post show in both. Reassigning path, wh or postInfo on one object leaves the other
     * unchanged.
     */
    public PostDetail4UnityModel Copy() {
        PostDetail4UnityModel model = new PostDetail4UnityModel();
        model.setPostInfo(this.postInfo);
        model.setWh(this.wh);
        model.setPath(this.path);
        return model;
    }
}
