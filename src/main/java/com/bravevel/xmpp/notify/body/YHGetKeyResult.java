/*
 * Result body of getkey: one top-level synckey string plus an array that pairs each listed group's
 * jid with a synckey of its own.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 获取synckey的返回结果
 */
public class YHGetKeyResult extends YHBodyBase {

	private String synckey;
	/**
	 * Stays null when the parsed JSON has no gchat array.
	 */
	private YHGetKeyResultData[] gchat;

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public YHGetKeyResultData[] getGchat() {
		return gchat;
	}

	public void setGchat(YHGetKeyResultData[] gchat) {
		this.gchat = gchat;
	}

}
