/*
 * Parsed sync result: one YHSyncResultChat for single chat and one YHSyncResultGChat per group;
 * YHSyncResultIQ.parseJsonBody deserializes into this class.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 同步返回结果
 */
public class YHSyncResult extends YHBodyBase {

	private YHSyncResultChat chat;
	private YHSyncResultGChat[] gchat;

	public YHSyncResultChat getChat() {
		return chat;
	}

	public void setChat(YHSyncResultChat chat) {
		this.chat = chat;
	}

	public YHSyncResultGChat[] getGchat() {
		return gchat;
	}

	public void setGchat(YHSyncResultGChat[] gchat) {
		this.gchat = gchat;
	}

}
