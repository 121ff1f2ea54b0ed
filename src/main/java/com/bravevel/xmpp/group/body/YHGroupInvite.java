/*
 * Body listing the jids to invite into a group as a plain string array, with no duplicate or null
 * checks.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群组邀请，members是被邀请人的jid
 */
public class YHGroupInvite extends YHBodyBase {

	private String[] members;

	public String[] getMembers() {
		return members;
	}

	public void setMembers(String[] members) {
		this.members = members;
	}

}
