/*
 * Represents one like or one comment on a post as a recycler list item, with type set to
 * TYPE_COMMENT or TYPE_LKE. changeModel builds an item from a PostCommentModel. Empty comment
 * content produces a like, whose user fields sit directly on this object. Non-empty content
 * produces a comment, whose user fields go into a nested CreatorModel, so code that reads an item
 * must look in different places depending on type.
 */
package com.bravevel.patie.model;

import android.text.TextUtils;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

public class PostSocialInfoModel extends RecyclerDataModel {

    /**
     * type stays 0 until set, and 0 matches neither constant.
     */
    public final static int TYPE_COMMENT = 1;
    public final static int TYPE_LKE = 2;

    private long comment_id;
    private long reply_user_id;
    private String reply_user_name;
    private String comment;
    private int type; //type 表示点赞还是评论
    private long create_time;
    private CreatorModel creator;
    /**
     * Defaults to false; changeModel sets it to true for every item it builds.
     */
    private boolean isLight;
    /**
     * changeModel fills profile_photo, user_name, gender and user_id only for likes; a comment
     * carries them in creator instead.
     */
    private String profile_photo;
    private String user_name;
    private int gender;
    private long user_id;

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public long getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(long reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public CreatorModel getCreator() {
        return creator;
    }

    public void setCreator(CreatorModel creator) {
        this.creator = creator;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
    }

    /**
     * Calls postCommentModel.getData() repeatedly and throws NullPointerException if either one is
     * null. Both branches set the card_post_comment layout and isLight, and both take create_time
     * from action_time.
     */
    public static PostSocialInfoModel changeModel(PostCommentModel postCommentModel) {
        PostSocialInfoModel postSocialInfoModel = new PostSocialInfoModel();
        postSocialInfoModel.setLayoutId(R.layout.card_post_comment);
        postSocialInfoModel.setLight(true);
        // TextUtils.isEmpty is true for null or zero length, so both "" and null give TYPE_LKE,
        // and only text such as "ok" gives TYPE_COMMENT.
        if (TextUtils.isEmpty(postCommentModel.getData().getComment_content())) {
            postSocialInfoModel.setType(PostSocialInfoModel.TYPE_LKE);
            // Integer.parseInt throws NumberFormatException for a null or non-numeric gender: "1"
            // gives 1, but "" throws. Long.parseLong does the same for user_id.
            postSocialInfoModel.setGender(Integer.parseInt(postCommentModel.getData().getGender()));
            postSocialInfoModel.setProfile_photo(postCommentModel.getData().getProfile_photo());
            postSocialInfoModel.setUser_name(postCommentModel.getData().getUser_name());
            postSocialInfoModel.setUser_id(Long.parseLong(postCommentModel.getData().getUser_id()));
            postSocialInfoModel.setCreate_time(postCommentModel.getData().getAction_time());
        } else {
            postSocialInfoModel.setType(PostSocialInfoModel.TYPE_COMMENT);
            // A new CreatorModel is built on every call, so no two comments share a creator
            // object.
            CreatorModel creatorModel = new CreatorModel();
            creatorModel.setProfile_photo(postCommentModel.getData().getProfile_photo());
            creatorModel.setGender(Integer.parseInt(postCommentModel.getData().getGender()));
            creatorModel.setUser_name(postCommentModel.getData().getUser_name());
            creatorModel.setUser_id(Long.parseLong(postCommentModel.getData().getUser_id()));
            postSocialInfoModel.setCreator(creatorModel);
            postSocialInfoModel.setComment(postCommentModel.getData().getComment_content());
            // comment_id is parsed with no null check, so a comment without an id throws
            // NumberFormatException.
            postSocialInfoModel.setComment_id(Long.parseLong(postCommentModel.getData().getComment_id()));
            // Only reply_user_id is guarded: when it is null the field stays 0, while
            // reply_user_name is copied even if it is null.
            if(postCommentModel.getData().getReply_user_id() != null)
            {
                postSocialInfoModel.setReply_user_id(Long.parseLong(postCommentModel.getData().getReply_user_id()));
            }

            postSocialInfoModel.setReply_user_name(postCommentModel.getData().getReply_user_name());
            postSocialInfoModel.setCreate_time(postCommentModel.getData().getAction_time());
        }
        return postSocialInfoModel;
    }
}
