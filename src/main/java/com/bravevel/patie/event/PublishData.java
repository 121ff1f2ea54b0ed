/*
 * Holds a publish type fixed at construction plus a PostInfoModel that stays null until
 * setPostInfo is called.
 */
package com.bravevel.patie.event;

import com.bravevel.patie.model.PostInfoModel;

public class PublishData {

    /**
     * Both fields are public, so code outside this class can also write them directly.
     */
    public PostInfoModel postInfo;
    public  int  publishType = 0;
    public PublishData(final int publish_type) {
        this.publishType = publish_type;
    }

    public int getPublishType() {
        return publishType;
    }

    public PostInfoModel getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(final PostInfoModel post_info) {
        this.postInfo = post_info;
    }
}
