/*
 * Holds an update record in which every field is a String, including latest_version,
 * min_os_version and force. A caller that compares versions or reads force has to parse the text
 * itself.
 */
package com.bravevel.patie.model;

public class UpdateInfoModel {

    /**
     * As plain Strings, "1.10".compareTo("1.9") is negative, because characters are compared one
     * by one.
     */
    private String latest_version;
    private String min_os_version;
    private String url;
    /**
     * A String, not a boolean, so its value is compared as text; null until set.
     */
    private String force;
    private String release_notes_pre;
    private String release_notes_detail;
    private String ver_type;

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public String getMin_os_version() {
        return min_os_version;
    }

    public void setMin_os_version(String min_os_version) {
        this.min_os_version = min_os_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getRelease_notes_pre() {
        return release_notes_pre;
    }

    public void setRelease_notes_pre(String release_notes_pre) {
        this.release_notes_pre = release_notes_pre;
    }

    public String getRelease_notes_detail() {
        return release_notes_detail;
    }

    public void setRelease_notes_detail(String release_notes_detail) {
        this.release_notes_detail = release_notes_detail;
    }

    public String getVer_type() {
        return ver_type;
    }

    public void setVer_type(String ver_type) {
        this.ver_type = ver_type;
    }
}
