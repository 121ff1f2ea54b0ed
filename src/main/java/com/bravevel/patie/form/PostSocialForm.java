package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * A/post/{id}/comment: the comment, the user it replies to (0 for none) and a client-made uuid.
 */
public class PostSocialForm extends BaseForm {

    private String comment;
    private long reply_user_id;
    private String uuid;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(long reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
