/*
 * List entry built on RecyclerDataModel that pairs a video file path with a second, image path. It
 * carries two flags, one for selection and one for edit state.
 */
package com.bravevel.patie.imagepicker.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

public class VideoFileModel extends RecyclerDataModel {

	private String		videoPath;
	private String		imagePath;
	/**
	 * selected and inEdit are independent; setting one never changes the other.
	 */
	private boolean		selected;
	private boolean		inEdit;

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean select) {
		this.selected = select;
	}

	public boolean isInEdit() {
		return this.inEdit;
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
	}

}
