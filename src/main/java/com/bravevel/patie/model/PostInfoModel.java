/*
 * Holds one post as a recycler list item: ids, timestamps, counters, int-typed status fields,
 * location, text, a nested reposted post, files, creator, like and comment lists, and a list of
 * LimitUser entries. Apart from getters and setters, the only logic is clonePostInfo, which
 * overwrites this object's fields in place from another PostInfoModel. Nothing is computed: every
 * getter returns the stored value or reference as it is, and every setter stores its argument
 * without checks.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.io.Serializable;
import java.util.List;

public class PostInfoModel extends RecyclerDataModel {

    /**
     * Declared apart from the other fields; clonePostInfo copies it, but it does not copy
     * snapshoot_width or snapshoot_height.
     */
    private String snapshoot;

    /**
     * Copies values from newPost into this object one field at a time; a null newPost throws
     * NullPointerException on the first read. Primitives and Strings end up equal, but files,
     * like_list, comment_list, limit_user, creator and repost_post_content are assigned by
     * reference. Both posts then share the same lists and nested models, so a change made through
     * one shows in the other. recm_type, snapshoot_width, snapshoot_height and any state inherited
     * from RecyclerDataModel are not copied and keep this object's values.
     */
    public void clonePostInfo(PostInfoModel newPost) {

        this.post_id = newPost.post_id;
        this.repost_post_id = newPost.repost_post_id;
        this.announce_time = newPost.announce_time;
        this.update_time = newPost.update_time;
        this.create_time = newPost.create_time;
        this.favorite_id = newPost.favorite_id;
        this.post_type = newPost.post_type;
        this.reposted = newPost.reposted;
        this.files_count = newPost.files_count;
        this.att_count = newPost.att_count;
        this.read_count = newPost.read_count;
        this.like_count = newPost.like_count;
        this.like = newPost.like;
        this.comment_count = newPost.comment_count;
        this.repost_count = newPost.repost_count;
        this.announced = newPost.announced;
        this.deleted = newPost.deleted;
        this.canceled = newPost.canceled;
        this.reported = newPost.reported;
        this.favorited = newPost.favorited;
        this.helpful = newPost.helpful;
        this.location_lat = newPost.location_lat;
        this.location_lng = newPost.location_lng;
        this.title = newPost.title;
        this.cover = newPost.cover;
        this.summary = newPost.summary;
        this.content = newPost.content;
        this.location_address = newPost.location_address;
        this.group_id = newPost.group_id;
        this.repost_post_content = newPost.repost_post_content;
        this.files = newPost.files;
        this.creator = newPost.creator;
        this.like_list = newPost.like_list;
        this.comment_list = newPost.comment_list;
        this.limit_user = newPost.limit_user;
        this.snapshoot = newPost.snapshoot;
        this.mediaType = newPost.mediaType;
    }

    public String getSnapshoot() {
        return snapshoot;
    }

    public void setSnapshoot(String snapshoot) {
        this.snapshoot = snapshoot;
    }

    /**
     * Static nested, so instances hold no link to an enclosing PostInfoModel and can be built on
     * their own; user_id reads 0 until set.
     */
    public static class LimitUser implements Serializable{
        private String user_name;
        private long user_id;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * A long that is 0 until set; LimitUserModel carries a post id as a String instead, so
     * matching the two needs a conversion.
     */
    private long post_id;
    /**
     * Kept as a String, while post_id, repost_post_id and favorite_id in this class are longs.
     */
    private String group_id;
    private long repost_post_id;
    /**
     * The three times are plain longs with no unit conversion applied here, and each is 0 until
     * set.
     */
    private long announce_time;
    private long update_time;
    private long create_time;
    private int post_type;
    /**
     * Stored as an int rather than a boolean, as are like, helpful, announced, deleted, canceled,
     * reported and favorited, so callers compare numbers; each reads 0 until set.
     */
    private int reposted;
    private long favorite_id;
    /**
     * The counters are ints that default to 0. Nothing here keeps files_count equal to the size of
     * files, or like_count and comment_count equal to the sizes of their lists.
     */
    private int files_count;
    private int att_count;
    private int read_count;
    private int like_count;
    private int like;
    private int helpful;
    private int comment_count;
    private int repost_count;
    private int announced;
    private int deleted;
    private int canceled;
    private int reported;
    private int favorited;
    /**
     * Primitive doubles default to 0.0, so an unset position reads as 0.0, 0.0 rather than null,
     * unlike the boxed coordinates in UnityTravelModel.
     */
    private double location_lat;
    private double location_lng;
    private String title;
    private String cover;
    private String summary;
    private String content;
    private String location_address;
    /**
     * A PostInfoModel nested inside a PostInfoModel, which may itself hold another; clonePostInfo
     * shares it by reference rather than copying it.
     */
    private PostInfoModel repost_post_content;
    /**
     * Lists are stored and returned as given, without copies, so changes made to a getter's result
     * change this model.
     */
    private List<PostFileModel> files;
    private CreatorModel creator;
    private List<PostSocialInfoModel> like_list;
    private List<PostSocialInfoModel> comment_list;
    /**
     * List of the nested LimitUser type; null until set.
     */
    private List<LimitUser> limit_user;

    /**
     * Starts at 0 through this initializer on construction, and clonePostInfo overwrites it with
     * the source's value.
     */
    private int mediaType = 0;

    /**
     * Not copied by clonePostInfo, so it keeps this object's value after a clone.
     */
    private int recm_type;

    private int snapshoot_height;

    private int snapshoot_width;

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public long getRepost_post_id() {
        return repost_post_id;
    }

    public void setRepost_post_id(long repost_post_id) {
        this.repost_post_id = repost_post_id;
    }

    public long getAnnounce_time() {
        return announce_time;
    }

    public void setAnnounce_time(long announce_time) {
        this.announce_time = announce_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public int getReposted() {
        return reposted;
    }

    public void setReposted(int reposted) {
        this.reposted = reposted;
    }

    public int getFiles_count() {
        return files_count;
    }

    public void setFiles_count(int files_count) {
        this.files_count = files_count;
    }

    public int getAtt_count() {
        return att_count;
    }

    public void setAtt_count(int att_count) {
        this.att_count = att_count;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getRepost_count() {
        return repost_count;
    }

    public void setRepost_count(int repost_count) {
        this.repost_count = repost_count;
    }

    public int getAnnounced() {
        return announced;
    }

    public void setAnnounced(int announced) {
        this.announced = announced;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getCanceled() {
        return canceled;
    }

    public void setCanceled(int canceled) {
        this.canceled = canceled;
    }

    public int getReported() {
        return reported;
    }

    public void setReported(int reported) {
        this.reported = reported;
    }

    public double getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(double location_lat) {
        this.location_lat = location_lat;
    }

    public double getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(double location_lng) {
        this.location_lng = location_lng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    /**
     * Returns the nested post object itself, so edits made through it change this model's repost
     * content.
     */
    public PostInfoModel getRepost_post_content() {
        return repost_post_content;
    }

    public void setRepost_post_content(PostInfoModel repost_post_content) {
        this.repost_post_content = repost_post_content;
    }

    public List<PostFileModel> getFiles() {
        return files;
    }

    public void setFiles(List<PostFileModel> files) {
        this.files = files;
    }

    /**
     * Returns the stored CreatorModel; after clonePostInfo, the source post may hold the same
     * creator object.
     */
    public CreatorModel getCreator() {
        return creator;
    }

    public void setCreator(CreatorModel creator) {
        this.creator = creator;
    }

    public List<PostSocialInfoModel> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<PostSocialInfoModel> like_list) {
        this.like_list = like_list;
    }

    public List<PostSocialInfoModel> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<PostSocialInfoModel> comment_list) {
        this.comment_list = comment_list;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getFavorited() {
        return favorited;
    }

    public void setFavorited(int favorited) {
        this.favorited = favorited;
    }

    public long getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(long favorite_id) {
        this.favorite_id = favorite_id;
    }

    public int getRecm_type() {
        return recm_type;
    }

    public void setRecm_type(int recm_type) {
        this.recm_type = recm_type;
    }

    public int getHelpful() {
        return helpful;
    }

    public void setHelpful(int helpful) {
        this.helpful = helpful;
    }

    public List<LimitUser> getLimit_user() {
        return limit_user;
    }

    public void setLimit_user(List<LimitUser> limit_user) {
        this.limit_user = limit_user;
    }

    /**
     * Only this setter changes it, because clonePostInfo leaves it out.
     */
    public int getSnapshoot_height() {
        return snapshoot_height;
    }

    public void setSnapshoot_height(int snapshoot_height) {
        this.snapshoot_height = snapshoot_height;
    }

    public int getSnapshoot_width() {
        return snapshoot_width;
    }

    public void setSnapshoot_width(int snapshoot_width) {
        this.snapshoot_width = snapshoot_width;
    }
}
