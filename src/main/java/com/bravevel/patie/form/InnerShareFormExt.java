package com.bravevel.patie.form;

import com.bravevel.base.okhttp.JsonBean;

/**
 * What a shared link shows: url, title and icon; isQiniu "1" when the icon is a stored file key.
 */
public class InnerShareFormExt extends JsonBean {

    private String url;
    private String isQiniu;
    private String icon;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsQiniu() {
        return isQiniu;
    }

    public void setIsQiniu(String isQiniu) {
        this.isQiniu = isQiniu;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
