/*
 * Wraps the YHSigSyncResultSignal of a sync answer, whose count and data carry the synced entries;
 * null until set.
 */
package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 个人信号同步返回结果
 */
public class YHSigSyncResult extends YHBodyBase {

	private YHSigSyncResultSignal signal;

	public YHSigSyncResultSignal getSignal() {
		return signal;
	}

	public void setSignal(YHSigSyncResultSignal signal) {
		this.signal = signal;
	}

}
