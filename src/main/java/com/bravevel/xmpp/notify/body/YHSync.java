/*
 * Sync request body: one YHSyncChat for single chat and an array of YHSyncGChat, one per group;
 * either field stays null unless set.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 同步请求
 */
public class YHSync extends YHBodyBase {

	private YHSyncChat chat;
	private YHSyncGChat[] gchat;

	public YHSyncChat getChat() {
		return chat;
	}

	public void setChat(YHSyncChat chat) {
		this.chat = chat;
	}

	public YHSyncGChat[] getGchat() {
		return gchat;
	}

	public void setGchat(YHSyncGChat[] gchat) {
		this.gchat = gchat;
	}

}
