/*
 * Image message payload made of a file key, a name, a file size, an isHD flag and a nested width
 * and height object.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 图片消息体
 */
public class YHMsgImageBody extends YHBodyBase {

	private String filekey;
	private String filename;
	private String filesize;
	/**
	 * Defaults to the string "0", so an unset flag still has a value while the other fields stay
	 * null.
	 */
	private String isHD = "0";
	/**
	 * Holds width and height as a YHMsgImageSize; filesize is a separate string.
	 */
	private YHMsgImageSize size;

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getIsHD() {
		return isHD;
	}

	public void setIsHD(String isHD) {
		this.isHD = isHD;
	}

	public YHMsgImageSize getSize() {
		return size;
	}

	public void setSize(YHMsgImageSize size) {
		this.size = size;
	}

}
