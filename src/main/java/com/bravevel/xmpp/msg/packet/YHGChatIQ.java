/*
 * Group-chat IQ whose constructors all set the type to gchat, with or without an explicit ver, and
 * whose parseJsonBody reads the JSON body back as a generic YHBodyBase.
 */
package com.bravevel.xmpp.msg.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群聊消息
 */
public class YHGChatIQ extends YHJsonIQBase {

	public YHGChatIQ() {
		super();
		type = IQ.Type.gchat;
	}

	public YHGChatIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gchat, ver, jsonBody);
	}

	public YHGChatIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gchat, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Uses jsonBody.toString(), so a null jsonBody throws NullPointerException here.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
