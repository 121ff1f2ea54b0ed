package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A slider/banner cover: the image URL.
 */
public class CoverModel implements Serializable {

    private String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
