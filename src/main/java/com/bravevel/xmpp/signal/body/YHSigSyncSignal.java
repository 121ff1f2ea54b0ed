/*
 * Sync request parameters: limitCount is boxed, so it stays null unless set, and the one-argument
 * constructor fills only synckey.
 */
package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 个人信号同步：从synckey之后取
 */
public class YHSigSyncSignal extends YHBodyBase {

	private String synckey;
	private Integer limitCount;

	public YHSigSyncSignal() {
	}

	public YHSigSyncSignal(String synckey) {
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
