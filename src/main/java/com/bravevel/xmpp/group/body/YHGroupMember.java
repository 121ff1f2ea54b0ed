/*
 * One group member pairs a jid with a remark name, and appears in the member arrays of
 * YHGroupGetResult and YHGroupUpdate.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群成员
 */
public class YHGroupMember extends YHBodyBase {

	private String jid;
	/**
	 * The underscored name gives the JSON key remark_name under name-based binding.
	 */
	private String remark_name;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

}
