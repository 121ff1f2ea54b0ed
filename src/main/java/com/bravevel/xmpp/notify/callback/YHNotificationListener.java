package com.bravevel.xmpp.notify.callback;

import com.bravevel.xmpp.notify.YHNotification;

import org.jivesoftware.smack.packet.Message;

/**
 * 通知消息（notify、gnotify）接收监听接口
 */
public interface YHNotificationListener {
	/**
	 * 通知消息接收监听
	 * 
	 * @param notify
	 * @param msg
	 */
	public void processMessage(YHNotification notify, Message msg);
}
