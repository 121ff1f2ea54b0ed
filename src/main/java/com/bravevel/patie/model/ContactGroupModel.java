package com.bravevel.patie.model;

import android.graphics.Bitmap;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactGroupModel {
	private String groupId;
	private Bitmap groupImg;
	private String groupName;
	private String imgURI;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Bitmap getGroupImg() {
		return groupImg;
	}

	public void setGroupImg(Bitmap groupImg) {
		this.groupImg = groupImg;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * A null groupName gives "", whereas ContactModel.getFormatLower gives null. Each char for
	 * which PinyinHelper.toHanyuPinyinStringArray returns non-null is kept; every other char is lower-cased.
	 */
	public String getFormatLower() {

		String formatContactName = "";

		if (groupName == null) {
			return formatContactName;
		}

		// Characters with a pinyin reading stay as they are, all others are lower-cased
		for (int i = 0; i < groupName.length(); i++) {
			char firstChar = groupName.charAt(i);

			String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);

			if (print != null) {
				formatContactName += String.valueOf(firstChar);

			} else {
				formatContactName += String.valueOf(firstChar).toLowerCase();
			}
		}

		return formatContactName;
	}

	public String getImgURI() {
		return imgURI;
	}

	public void setImgURI(String imgURI) {
		this.imgURI = imgURI;
	}

}
