/*
 * Sync parameters for one group: its gjid, the synckey to resume from and an optional limit; the
 * two-argument constructor leaves the limit null.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群聊同步：群组jid和它的synckey
 */
public class YHSyncGChat extends YHBodyBase {

	private String gjid;
	private String synckey;
	/**
	 * Kept as an Integer so null can stand for no limit, in the same way as the single-chat
	 * limitCount.
	 */
	private Integer limitCount;

	public YHSyncGChat() {
	}

	public YHSyncGChat(String gjid, String synckey) {
		this.gjid = gjid;
		this.synckey = synckey;
	}

	public String getGjid() {
		return gjid;
	}

	public void setGjid(String gjid) {
		this.gjid = gjid;
	}

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public Integer getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(Integer limitCount) {
		this.limitCount = limitCount;
	}

}
