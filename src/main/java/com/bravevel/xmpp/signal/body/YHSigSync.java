/*
 * Holds the single YHSigSyncSignal that carries the request's synckey and limitCount; null until
 * setSignal.
 */
package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 个人信号同步请求
 */
public class YHSigSync extends YHBodyBase {

	private YHSigSyncSignal signal;

	public YHSigSyncSignal getSignal() {
		return signal;
	}

	public void setSignal(YHSigSyncSignal signal) {
		this.signal = signal;
	}

}
