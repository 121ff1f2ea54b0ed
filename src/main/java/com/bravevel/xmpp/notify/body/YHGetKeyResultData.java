/*
 * One group's entry in a getkey result: the group's jid string and the synckey string paired with
 * it.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群组的synckey
 */
public class YHGetKeyResultData extends YHBodyBase {

	private String jid;
	private String synckey;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

}
