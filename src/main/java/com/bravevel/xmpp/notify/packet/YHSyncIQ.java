/*
 * Sync request IQ whose constructors all set the type to sync, with or without an explicit ver,
 * and whose parseJsonBody reads the body back as a generic YHBodyBase.
 */
package com.bravevel.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 同步请求
 */
public class YHSyncIQ extends YHJsonIQBase {

	public YHSyncIQ() {
		super();
		type = IQ.Type.sync;
	}

	public YHSyncIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.sync, ver, jsonBody);
	}

	public YHSyncIQ(YHBodyBase jsonBody) {
		super(IQ.Type.sync, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Uses jsonBody.toString(), so a null jsonBody throws NullPointerException here.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
