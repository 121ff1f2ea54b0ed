/*
 * One roster entry pairs a jid and an entry type with a nested property object, and YHRosterResult
 * holds an array of these entries.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 联系人列表的一项，type为"person"或"group"
 */
public class YHRosterInfo extends YHBodyBase {

	private String jid;
	private String type;
	/**
	 * Stays null when it is never set or when parsed JSON lacks the key, so check it before
	 * reading flags.
	 */
	private YHRosterProp prop;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHRosterProp getProp() {
		return prop;
	}

	public void setProp(YHRosterProp prop) {
		this.prop = prop;
	}

}
