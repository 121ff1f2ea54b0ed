package com.bravevel.xmpp.notify;

import org.jivesoftware.smack.packet.Message;

/**
 * 服务器推送的通知（notify：单聊有新消息，gnotify：群聊有新消息），from是发送者或群组jid
 */
public class YHNotification {

	private String from = null;

	public YHNotification(Message message) {
		this.from = message.getFrom();
	}

	public String getFrom() {
		return from;
	}
}
