/*
 * Wraps the notification payload in a single nested Data object, so the list item holds one
 * reference and every value is read through getData(); the outer class adds nothing else.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

/**
 * A like, comment or reply on one of the user's posts, as a signal notification carries it (its
 * sigbody JSON). An empty comment_content means a like.
 */
public class PostCommentModel extends RecyclerDataModel {

    /**
     * data is null until setData is called, so getData() must be null-checked before reading any
     * field through it.
     */
    private PostCommentModel.Data data;

    /**
     * Data is a static nested class, so it can be built and serialized without an outer
     * PostCommentModel; serializing it also writes post_body, so PostInfoModel must be
     * serializable for that to succeed.
     */
    public static class Data implements java.io.Serializable {
        private PostInfoModel post_body;
        private String comment_id;
        /**
         * A like is told apart from a comment only by this field being empty, so the check has to
         * handle both null and "" here.
         */
        private String comment_content;
        private String user_id;
        private String user_name;
        /**
         * gender and the user ids are strings here, unlike the numeric ones in CreatorModel, so
         * comparing with that model needs a conversion.
         */
        private String gender;
        private String profile_photo;
        /**
         * reply_user_id and reply_user_name are stored apart from user_id and user_name, so the
         * one who acted and the one replied to are two separate pairs.
         */
        private String reply_user_id;
        private String reply_user_name;
        private long action_time;

        public PostInfoModel getPost_body() {
            return post_body;
        }

        public void setPost_body(PostInfoModel post_body) {
            this.post_body = post_body;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getProfile_photo() {
            return profile_photo;
        }

        public void setProfile_photo(String profile_photo) {
            this.profile_photo = profile_photo;
        }

        public String getReply_user_id() {
            return reply_user_id;
        }

        public void setReply_user_id(String reply_user_id) {
            this.reply_user_id = reply_user_id;
        }

        public String getReply_user_name() {
            return reply_user_name;
        }

        public void setReply_user_name(String reply_user_name) {
            this.reply_user_name = reply_user_name;
        }

        public long getAction_time() {
            return action_time;
        }

        public void setAction_time(long action_time) {
            this.action_time = action_time;
        }
    }
    public PostCommentModel.Data getData() {
        return data;
    }

    public void setData(PostCommentModel.Data data) {
        this.data = data;
    }
}
