/*
 * File message wrapper that pairs a preset type string with a file body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 文件消息，type为"file"
 */
public class YHMsgFile extends YHBodyBase {

	private String type = "file";
	private YHMsgFileBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgFile() {
	}

	public YHMsgFile(YHMsgFileBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgFileBody getBody() {
		return body;
	}

	public void setBody(YHMsgFileBody body) {
		this.body = body;
	}

}
