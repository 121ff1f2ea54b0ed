/*
 * File message payload of a file key, a file name and a size, all strings.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 文件消息体
 */
public class YHMsgFileBody extends YHBodyBase {

	private String filekey;
	private String filename;
	/**
	 * Here size is a string; the image body instead uses filesize for this and size for
	 * dimensions.
	 */
	private String size;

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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
