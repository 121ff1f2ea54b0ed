/*
 * Holds one post as it is sent: type and announce flag, title, summary and content, the users it
 * is limited to, two file lists, a cover, a location split into latitude, longitude and address,
 * and a snapshot image with its pixel size. The form does not link attachments to files, so
 * anything that moves entries from one list to the other happens in callers. Every value is stored
 * by reference, exactly as given.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;
import com.bravevel.patie.model.PostAttachmentModel;
import java.io.Serializable;
import java.util.List;

/**
 * A post or theme to publish (A/post) or edit (A/post/{id}). attachments are the local files still to be
 * uploaded; after the upload they are nulled and files holds their keys. announce 0 draft, 1 publish.
 */
public class PostInfoForm extends BaseForm implements Serializable {

    /**
     * post_type and announce are primitive ints, so an unset value reads as 0.
     */
    private int post_type;
    private int announce;
    private String title;
    private String summary;
    private String content;
    /**
     * A null list and an empty list are different values here, and this form keeps whichever it is
     * given.
     */
    private List<String> limit_user;
    private List<PostAttachmentModel> attachments;
    /**
     * Holds PostFileForm entries, which can be filled by ConvertModel from the files of a loaded
     * post.
     */
    private List<PostFileForm> files;
    private String cover;
    /**
     * Coordinates are kept as strings, so this form neither parses nor rounds them.
     */
    private String location_lat;
    private String location_lng;
    private String location_address;
    private String snapshoot;
    /**
     * snapshoot_width and snapshoot_height are ints that default to 0 when not set.
     */
    private int snapshoot_width;
    private int snapshoot_height;

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public int getAnnounce() {
        return announce;
    }

    public void setAnnounce(int announce) {
        this.announce = announce;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<String> getLimit_user() {
        return limit_user;
    }

    public void setLimit_user(List<String> limit_user) {
        this.limit_user = limit_user;
    }

    public List<PostAttachmentModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<PostAttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public List<PostFileForm> getFiles() {
        return files;
    }

    public void setFiles(List<PostFileForm> files) {
        this.files = files;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(String location_lat) {
        this.location_lat = location_lat;
    }

    public String getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(String location_lng) {
        this.location_lng = location_lng;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    public String getSnapshoot() {
        return snapshoot;
    }

    public void setSnapshoot(String snapshoot) {
        this.snapshoot = snapshoot;
    }

    public int getSnapshoot_width() {
        return snapshoot_width;
    }

    public void setSnapshoot_width(int snapshoot_width) {
        this.snapshoot_width = snapshoot_width;
    }

    public int getSnapshoot_height() {
        return snapshoot_height;
    }

    public void setSnapshoot_height(int snapshoot_height) {
        this.snapshoot_height = snapshoot_height;
    }
}
