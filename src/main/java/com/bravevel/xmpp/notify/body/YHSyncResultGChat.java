/*
 * One group's part of a sync result: the group's gjid, an int count and its records, the same
 * shape as YHSyncResultChat plus the group id.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群聊同步结果
 */
public class YHSyncResultGChat extends YHBodyBase {

	private String gjid;
	private int count;
	private YHSyncResultData[] data;

	public String getGjid() {
		return gjid;
	}

	public void setGjid(String gjid) {
		this.gjid = gjid;
	}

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
