/*
 * Single-chat IQ whose constructors all set the type to chat, with or without an explicit ver, and
 * whose parseJsonBody reads the JSON body back as a generic YHBodyBase.
 */
package com.bravevel.xmpp.msg.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 单聊消息
 */
public class YHChatIQ extends YHJsonIQBase {

	public YHChatIQ() {
		super();
		type = IQ.Type.chat;
	}

	public YHChatIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.chat, ver, jsonBody);
	}

	public YHChatIQ(YHBodyBase jsonBody) {
		super(IQ.Type.chat, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Uses jsonBody.toString(), so a null jsonBody throws NullPointerException here.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
