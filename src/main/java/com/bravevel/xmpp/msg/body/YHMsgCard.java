/*
 * Card message wrapper that pairs a preset type string with a card body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 名片消息，type为"card"
 */
public class YHMsgCard extends YHBodyBase {

	private String type = "card";
	private YHMsgCardBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgCard() {
	}

	public YHMsgCard(YHMsgCardBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgCardBody getBody() {
		return body;
	}

	public void setBody(YHMsgCardBody body) {
		this.body = body;
	}

}
