/*
 * count stays a String, so readers must parse it themselves; data holds the YHSigSyncResultData
 * entries, and both are null until set.
 */
package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 个人信号同步结果，count是synckey之后的总条数
 */
public class YHSigSyncResultSignal extends YHBodyBase {

	private String count;
	private YHSigSyncResultData[] data;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public YHSigSyncResultData[] getData() {
		return data;
	}

	public void setData(YHSigSyncResultData[] data) {
		this.data = data;
	}

}
