package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

/**
 * The app background: a built-in picture (buildInId) or a picture file (imagePath). Kept in ACache
 * and posted on the event bus when it changes.
 */
public class AppBackgroundModel extends RecyclerDataModel {

    private int buildInId;
    private String imagePath;
    private boolean appBuildInPicture;
    private boolean selected;

    public int getBuildInId() {
        return buildInId;
    }

    public void setBuildInId(int buildInId) {
        this.buildInId = buildInId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isAppBuildInPicture() {
        return appBuildInPicture;
    }

    public void setAppBuildInPicture(boolean appBuildInPicture) {
        this.appBuildInPicture = appBuildInPicture;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
