/*
 * Work message that pairs the type tag "work" with one YHMsgWorkBody, in the same shape as the
 * post messages.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 作品消息，type为"work"
 */
public class YHMsgWork extends YHBodyBase {

	/**
	 * Set on every new instance; setType can overwrite it.
	 */
	private String type = "work";
	private YHMsgWorkBody body;

	public YHMsgWork() {
	}

	public YHMsgWork(YHMsgWorkBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgWorkBody getBody() {
		return body;
	}

	public void setBody(YHMsgWorkBody body) {
		this.body = body;
	}

}
