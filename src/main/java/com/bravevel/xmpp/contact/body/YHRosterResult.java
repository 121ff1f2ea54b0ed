/*
 * Result body of a roster fetch; YHRosterResultIQ.parseJsonBody parses the packet body into this
 * type.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 获取联系人列表的返回结果
 */
public class YHRosterResult extends YHBodyBase {

	/**
	 * Null, not an empty array, when unset.
	 */
	private YHRosterInfo[] roster;

	public YHRosterInfo[] getRoster() {
		return roster;
	}

	public void setRoster(YHRosterInfo[] roster) {
		this.roster = roster;
	}

}
