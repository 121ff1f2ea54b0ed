/*
 * Big-face message wrapper that pairs a preset type string with a face body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 大表情消息，type为"bigface"
 */
public class YHMsgFace extends YHBodyBase {

	private String type = "bigface";
	private YHMsgFaceBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgFace() {
	}

	public YHMsgFace(YHMsgFaceBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgFaceBody getBody() {
		return body;
	}

	public void setBody(YHMsgFaceBody body) {
		this.body = body;
	}

}
