package com.bravevel.xmpp.signal;

import org.jivesoftware.smack.packet.Message;

/**
 * 服务器推送的信号通知（signotify：个人信号，gsignotify：群信号）
 */
public class YHSignalNotify {

	private String from = null;

	public YHSignalNotify(Message message) {
		this.from = message.getFrom();
	}

	public String getFrom() {
		return from;
	}
}
