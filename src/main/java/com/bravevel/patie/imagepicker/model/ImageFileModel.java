/*
 * Serializable value object for one media file as a list entry. It holds location strings (file
 * URI, path, medium and thumbnail URIs), names, size, a type code, pixel dimensions, two selection
 * flags and an optional NoteAttachment link. Apart from copy(), every method is a plain getter or
 * setter, and copy() gives callers a separate instance whose fields can change without touching
 * this one.
 */
package com.bravevel.patie.imagepicker.model;

import com.bravevel.patie.sqlite.dto.NoteAttachment;

import java.io.Serializable;

public class ImageFileModel implements Serializable {

	private String fileUri = null;// 文件uri
	private String filePath = null;// 文件path
	private String mediumUri = null;// 中等图uri
	private String thumbnailUri = null; // 缩略图uri
	private String fileName = null;// 文件名
	private boolean selected = false; // 文件是否被默认选中
	private boolean selectedHD = false; // 文件是否默认选择HD图标
	private long fileSize = 0;// 文件大小
	/**
	 * Type code chosen by callers; it stays 0 until setFileType runs.
	 */
	private int fileType = 0;
	/**
	 * Pixel dimensions stay 0 until their setters are called.
	 */
	private int width = 0;
	private int height = 0;
	private String originName;
	private String suffixName;
	/**
	 * Link to a stored attachment record. copy() leaves it out, so a copy starts with null here.
	 */
	private NoteAttachment noteAttachment;

	/**
	 * Builds a new instance field by field. The selection flags are copied as well, so a copy of a
	 * selected entry is also selected. Later setter calls on the copy leave this object unchanged.
	 */
	public ImageFileModel copy() {
		ImageFileModel temp = new ImageFileModel();

		temp.fileUri = this.fileUri;
		temp.filePath = this.filePath;
		temp.fileName = this.fileName;
		temp.selected = this.selected;
		temp.selectedHD = this.selectedHD;
		temp.fileSize = this.fileSize;
		temp.fileType = this.fileType;
		temp.width = this.width;
		temp.height = this.height;
		temp.mediumUri = this.mediumUri;
		temp.thumbnailUri = this.thumbnailUri;

		temp.originName = this.originName;
		temp.suffixName = this.suffixName;

		return temp;
	}

	public NoteAttachment getNoteAttachment() {
		return this.noteAttachment;
	}

	public void setNoteAttachment(NoteAttachment noteAttachment) {
		this.noteAttachment = noteAttachment;
	}

	public String getSuffixName() {
		return this.suffixName;
	}

	public void setSuffixName(String suffixName) {
		this.suffixName = suffixName;
	}

	public String getMediumUri() {
		return this.mediumUri;
	}

	public void setMediumUri(String mediumUri) {
		this.mediumUri = mediumUri;
	}

	public String getThumbnailUri() {
		return this.thumbnailUri;
	}

	public void setThumbnailUri(String thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	public String getFileUri() {
		return this.fileUri;
	}

	public void setFileUri(String fileUri) {
		this.fileUri = fileUri;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isSelectedHD() {
		return selectedHD;
	}

	public void setSelectedHD(boolean isSelectedHD) {
		this.selectedHD = isSelectedHD;
	}

	public long getFileSize() {
		return this.fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getOriginName() {
		return originName;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

}
