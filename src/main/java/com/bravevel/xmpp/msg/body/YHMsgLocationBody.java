/*
 * Location payload made of a file key, the image dimensions for that file, an address, a
 * description and two coordinates, all kept as strings except the size object.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 位置消息体，filekey是地图截图
 */
public class YHMsgLocationBody extends YHBodyBase {

	private String filekey;
	/**
	 * Uses the same width and height type as image messages.
	 */
	private YHMsgImageSize size;
	private String address;
	private String desc;
	/**
	 * A string, so precision stays as written: for example, "31.2304" is neither rounded nor
	 * parsed.
	 */
	private String latitude;
	/**
	 * Stored as a string like latitude, with no numeric or range check.
	 */
	private String longtitude;

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public YHMsgImageSize getSize() {
		return size;
	}

	public void setSize(YHMsgImageSize size) {
		this.size = size;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

}
