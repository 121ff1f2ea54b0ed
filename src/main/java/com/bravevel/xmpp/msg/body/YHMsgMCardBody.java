/*
 * Mcard message payload holding a name and a creator, both strings stored through plain accessors
 * without checks.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 会议名片消息体
 */
public class YHMsgMCardBody extends YHBodyBase {

	private String name;
	private String creator;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

}
