package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * An image of a banner: its URL and title (read directly as fields by the banner).
 */
public class ImageBannerModel implements Serializable {

    public String imgUrl;
    public String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
