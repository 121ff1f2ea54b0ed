/*
 * Request body for changing a group contact's mute setting, with the group contact identified by
 * jid.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 修改群组联系人属性（免打扰）
 */
public class YHGContactUpdate extends YHBodyBase {

	private String jid;
	/**
	 * Defaults to 0 when unset; no range is checked.
	 */
	private int mute;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

}
