/*
 * Body holding the jid returned for a new group, which YHGCreateResultIQ parses its JSON into; the
 * JSONType orders setting puts jid first when fastjson writes it out.
 */
package com.bravevel.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 新建群成功之后的返回结果
 */
@JSONType(orders = "jid")
public class YHGroupCreateResult extends YHBodyBase {
	
	/**
	 * Stays null when the parsed JSON has no jid key.
	 */
	private String jid = null;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

}
