/*
 * Result listener whose constructor presets its type to chat_result, and whose processMessage
 * ignores every result unless overridden.
 */
package com.bravevel.xmpp.msg.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 单聊消息返回
 */
public class YHChatResultListener extends YHIQResultTypeListener {

	public YHChatResultListener() {
		super();
		type = IQ.Type.chat_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
