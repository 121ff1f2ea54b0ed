/*
 * One entry of a read receipt, naming a message by its id string.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 已读消息
 */
public class YHMsgReadedBody extends YHBodyBase {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
