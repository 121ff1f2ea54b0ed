/*
 * JSON-bodied IQ packet of type sigsync. Each constructor sets that type, optionally with a
 * version and body, and parseJsonBody turns the stored body back into a YHSigSync.
 */
package com.bravevel.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.signal.body.YHSigSync;

import org.jivesoftware.smack.packet.IQ;

/**
 * 个人信号体
 */
public class YHSigSyncIQ extends YHJsonIQBase {
	public YHSigSyncIQ() {
		type = Type.sigsync;
	}

	/**
	 * 消息体
	 * 
	 * @param ver
	 *            版本号
	 * @param jsonBody
	 *            json格式消息体
	 */
	public YHSigSyncIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.sigsync, ver, jsonBody);
	}

	/**
	 * 消息体
	 * 
	 * @param jsonBody
	 *            json格式消息体
	 */
	public YHSigSyncIQ(YHBodyBase jsonBody) {
		super(IQ.Type.sigsync, jsonBody);
	}

	@Override
	public YHSigSync parseJsonBody() {
		// Serializes the body with toString and re-parses it with fastjson, so the body must be
		// set and its text must be JSON fitting YHSigSync.
		return JSON.parseObject(this.jsonBody.toString(), YHSigSync.class);
	}
}
