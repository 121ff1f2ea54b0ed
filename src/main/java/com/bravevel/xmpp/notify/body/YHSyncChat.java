/*
 * Single-chat sync parameters: the synckey to resume from and an optional cap on the number of
 * records.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 单聊同步：从synckey之后取，limitCount为空时不限
 */
public class YHSyncChat extends YHBodyBase {

	private String synckey;
	/**
	 * Kept as an Integer rather than an int so it can stay null, the state that marks no limit.
	 */
	private Integer limitCount;

	public YHSyncChat() {
	}

	public YHSyncChat(String synckey) {
		this.synckey = synckey;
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
