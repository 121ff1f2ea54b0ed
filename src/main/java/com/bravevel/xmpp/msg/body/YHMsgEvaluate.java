/*
 * Evaluation message wrapper that pairs a preset type string with an evaluation body; its
 * one-argument constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 评价消息，type为"evaluate"
 */
public class YHMsgEvaluate extends YHBodyBase {

	private String type = "evaluate";
	private YHMsgEvaluateBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgEvaluate() {
	}

	public YHMsgEvaluate(YHMsgEvaluateBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgEvaluateBody getBody() {
		return body;
	}

	public void setBody(YHMsgEvaluateBody body) {
		this.body = body;
	}

}
