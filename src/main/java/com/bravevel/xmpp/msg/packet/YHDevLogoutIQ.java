/*
 * Device-logout IQ whose constructors all set the type to devlogout, with or without an explicit
 * ver, and whose parseJsonBody reads the JSON body back as a generic YHBodyBase.
 */
package com.bravevel.xmpp.msg.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 设备登出，消息体为空
 */
public class YHDevLogoutIQ extends YHJsonIQBase {

	public YHDevLogoutIQ() {
		super();
		type = IQ.Type.devlogout;
	}

	public YHDevLogoutIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.devlogout, ver, jsonBody);
	}

	public YHDevLogoutIQ(YHBodyBase jsonBody) {
		super(IQ.Type.devlogout, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Uses jsonBody.toString(), so a null jsonBody throws NullPointerException here.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
