/*
 * Pairs an int position with a VideoFileModel, both set once by the constructor; the position is
 * read through getPosition.
 */
package com.bravevel.patie.event;

import com.bravevel.patie.imagepicker.model.VideoFileModel;

public class VideoPositionItem {

    private int position;
    private VideoFileModel video;

    public VideoPositionItem(int position, VideoFileModel videoFileModel) {
        this.position = position;
        this.video = videoFileModel;
    }

    public int getPosition() {
        return position;
    }
}
