/*
 * Describes a folder of files by one sample file path, a file count and a selection flag. The
 * folder's display name is not stored but computed from the sample path.
 */
package com.bravevel.patie.imagepicker.model;

import com.bravevel.patie.utils.PatieUtils;

import java.io.File;
import java.io.Serializable;

public class FolderFileModel implements Serializable {

    private String thumbnailUri = null;
    private int count = 0;
    private boolean selected = false;

    public String getThumbnailUri() {
        return this.thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    /**
     * Returns the name of the directory that holds thumbnailUri, so "/sdcard/DCIM/Camera/a.jpg"
     * gives "Camera". When PatieUtils.isBlank reports the path blank it returns an empty string,
     * and no File is built.
     */
    public String getFolderName() {
        String folderName = "";
        if (PatieUtils.isBlank(this.thumbnailUri)) {
            folderName = "";
        } else {
            File file = new File(this.thumbnailUri);
            folderName = file.getParentFile().getName();
        }

        return folderName;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelecte() {
        return selected;
    }

    public void setIsSelecte(boolean isSelecte) {
        this.selected = isSelecte;
    }

}
