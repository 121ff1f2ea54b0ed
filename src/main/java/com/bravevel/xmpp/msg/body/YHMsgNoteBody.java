/*
 * Mutable JSON body for a note message: title, image count, duration and file key, all stored as
 * strings and returned by the getters unchanged.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 笔记消息体
 */
public class YHMsgNoteBody extends YHBodyBase {

	private String title;
	/**
	 * The image count is a String, not a number, so any arithmetic on it needs a parse by the
	 * caller.
	 */
	private String imgcount;
	private String duration;
	private String filekey;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgcount() {
		return imgcount;
	}

	public void setImgcount(String imgcount) {
		this.imgcount = imgcount;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

}
