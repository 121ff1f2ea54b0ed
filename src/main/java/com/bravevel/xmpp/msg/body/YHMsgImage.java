/*
 * Image message wrapper that pairs a preset type string with an image body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 图片消息，type为"img"
 */
public class YHMsgImage extends YHBodyBase {

	private String type = "img";
	private YHMsgImageBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgImage() {
	}

	public YHMsgImage(YHMsgImageBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgImageBody getBody() {
		return body;
	}

	public void setBody(YHMsgImageBody body) {
		this.body = body;
	}

}
