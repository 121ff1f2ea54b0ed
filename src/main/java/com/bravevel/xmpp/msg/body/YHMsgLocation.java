/*
 * Location message wrapper that pairs a preset type string with a location body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 位置消息，type为"location"
 */
public class YHMsgLocation extends YHBodyBase {

	private String type = "location";
	private YHMsgLocationBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgLocation() {
	}

	public YHMsgLocation(YHMsgLocationBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgLocationBody getBody() {
		return body;
	}

	public void setBody(YHMsgLocationBody body) {
		this.body = body;
	}

}
