/*
 * Read receipt that pairs the type tag "read" with an array of YHMsgReadedBody entries, so one
 * receipt can cover several messages.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 已读回执，body是已读消息的id，type为"read"
 */
public class YHMsgReaded extends YHBodyBase {

	private String type = "read";
	/**
	 * Stored exactly as passed in; neither constructor nor setter checks it for null or empty.
	 */
	private YHMsgReadedBody[] body;

	public YHMsgReaded() {
	}

	public YHMsgReaded(YHMsgReadedBody[] body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgReadedBody[] getBody() {
		return body;
	}

	public void setBody(YHMsgReadedBody[] body) {
		this.body = body;
	}

}
