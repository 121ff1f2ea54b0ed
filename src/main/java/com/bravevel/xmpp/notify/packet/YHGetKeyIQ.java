/*
 * Getkey request IQ whose constructors all set the type to getkey, with or without an explicit
 * ver, and whose parseJsonBody reads the body back as a generic YHBodyBase.
 */
package com.bravevel.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取synckey
 */
public class YHGetKeyIQ extends YHJsonIQBase {

	public YHGetKeyIQ() {
		super();
		type = IQ.Type.getkey;
	}

	public YHGetKeyIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.getkey, ver, jsonBody);
	}

	public YHGetKeyIQ(YHBodyBase jsonBody) {
		super(IQ.Type.getkey, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Uses jsonBody.toString(), so a null jsonBody throws NullPointerException here.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
