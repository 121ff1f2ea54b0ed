/*
 * JSON-bodied IQ packet of type gsignal_result. Each constructor sets that type, optionally with a
 * version and body, and parseJsonBody turns the stored body back into a YHSyncResult object.
 */
package com.bravevel.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.notify.body.YHSyncResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群信号返回体
 */
public class YHGSignalResultIQ extends YHJsonIQBase {

	public YHGSignalResultIQ() {
		type = Type.gsignal_result;
	}

	/**
	 * 消息体
	 * 
	 * @param ver
	 *            版本号
	 * @param jsonBody
	 *            json格式消息体
	 */
	public YHGSignalResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gsignal_result, ver, jsonBody);
	}

	/**
	 * 消息体
	 * 
	 * @param jsonBody
	 *            json格式消息体
	 */
	public YHGSignalResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gsignal_result, jsonBody);
	}

	@Override
	public YHSyncResult parseJsonBody() {
		// Serializes the body with toString and re-parses it with fastjson, so the body must be
		// set and its text must be JSON fitting YHSyncResult.
		return JSON.parseObject(this.jsonBody.toString(), YHSyncResult.class);
	}

}
