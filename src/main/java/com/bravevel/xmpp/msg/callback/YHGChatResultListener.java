/*
 * Result listener whose constructor presets its type to gchat_result, and whose processMessage
 * ignores every result unless overridden.
 */
package com.bravevel.xmpp.msg.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群聊消息返回
 */
public class YHGChatResultListener extends YHIQResultTypeListener {

	public YHGChatResultListener() {
		super();
		type = IQ.Type.gchat_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
