/*
 * One retracted message, given by its id plus from and to strings, all passed through the
 * accessors unchanged.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 被撤回的消息
 */
public class YHMsgRetractBody extends YHBodyBase {

	private String id;
	private String from;
	private String to;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
