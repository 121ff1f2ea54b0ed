package com.bravevel.xmpp.signal.callback;

import com.bravevel.xmpp.signal.YHSignalNotify;

import org.jivesoftware.smack.packet.Message;

/**
 * 信号体消息接收监听接口
 */
public interface YHSignalNotificationListener {
	/**
	 * 信号体消息接收监听
	 * 
	 * @param msgSignal
	 * @param msg
	 */
	public void processMessage(YHSignalNotify msgSignal, Message msg);
}
