/*
 * Mcard message wrapper that pairs a preset type string with an mcard body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 会议名片消息，type为"mcard"
 */
public class YHMsgMCard extends YHBodyBase {

	private String type = "mcard";
	private YHMsgMCardBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgMCard() {
	}

	public YHMsgMCard(YHMsgMCardBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgMCardBody getBody() {
		return body;
	}

	public void setBody(YHMsgMCardBody body) {
		this.body = body;
	}

}
