/*
 * Retraction message that pairs the type tag "retract" with an array of YHMsgRetractBody entries,
 * so one message can retract several.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 撤回消息，body是被撤回的消息，type为"retract"
 */
public class YHMsgRetract extends YHBodyBase {

	private String type = "retract";
	/**
	 * Stored exactly as passed in; neither constructor nor setter checks it for null or empty.
	 */
	private YHMsgRetractBody[] body;

	public YHMsgRetract() {
	}

	public YHMsgRetract(YHMsgRetractBody[] body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgRetractBody[] getBody() {
		return body;
	}

	public void setBody(YHMsgRetractBody[] body) {
		this.body = body;
	}

}
