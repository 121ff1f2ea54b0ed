/*
 * Width and height pair stored as strings and shared by the image and location bodies; new
 * YHMsgImageSize("640", "480") sets both values at once.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 图片尺寸
 */
public class YHMsgImageSize extends YHBodyBase {

	private String w;
	private String h;

	/**
	 * No-arg form for binding that leaves both values null until their setters run.
	 */
	public YHMsgImageSize() {
	}

	public YHMsgImageSize(String w, String h) {
		this.w = w;
		this.h = h;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

}
