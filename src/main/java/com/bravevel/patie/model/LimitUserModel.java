/*
 * Holds one post reference for a recycler list: a String post_id, a discuss_type String and the
 * full PostInfoModel in data. Each is read and written only through plain getters and setters, and
 * the class is declared Serializable.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.io.Serializable;

public class LimitUserModel extends RecyclerDataModel implements Serializable{


    private String post_id;
    private String discuss_type;
    private PostInfoModel data;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getDiscuss_type() {
        return discuss_type;
    }

    public void setDiscuss_type(String discuss_type) {
        this.discuss_type = discuss_type;
    }

    public PostInfoModel getData() {
        return data;
    }

    public void setData(PostInfoModel data) {
        this.data = data;
    }
}
