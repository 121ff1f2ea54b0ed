/*
 * Single-chat part of a sync result: an int count, which defaults to 0 when never set, and an
 * array of YHSyncResultData records.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 单聊同步结果，count是synckey之后的总条数
 */
public class YHSyncResultChat extends YHBodyBase {

	private int count;
	private YHSyncResultData[] data;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public YHSyncResultData[] getData() {
		return data;
	}

	public void setData(YHSyncResultData[] data) {
		this.data = data;
	}

}
