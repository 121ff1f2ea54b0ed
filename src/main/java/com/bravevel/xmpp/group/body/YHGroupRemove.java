/*
 * Body listing the jids to remove from a group as a plain string array, with no duplicate or null
 * checks.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群组移除成员，members是被移除人的jid
 */
public class YHGroupRemove extends YHBodyBase {

	private String[] members;

	public String[] getMembers() {
		return members;
	}

	public void setMembers(String[] members) {
		this.members = members;
	}

}
