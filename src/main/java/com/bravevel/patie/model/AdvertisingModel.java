/*
 * Holds one promotion as three strings: id, image and link. Because it is a RecyclerDataModel, it
 * can go straight into a recycler adapter's data list.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

/**
 * One promotion from A/common/advertising/center: the image shown and the link a tap opens.
 */
public class AdvertisingModel extends RecyclerDataModel {

    /**
     * The id is kept as a string, not a number.
     */
    private String id;
    private String image;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
