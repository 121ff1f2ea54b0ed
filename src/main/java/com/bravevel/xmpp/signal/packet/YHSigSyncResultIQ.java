/*
 * JSON-bodied IQ packet of type sigsync_result. Its constructors set that type, and cloneFrom
 * rewraps any JSON IQ so its body can be read as a YHSigSyncResult through parseJsonBody.
 */
package com.bravevel.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.signal.body.YHSigSyncResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 个人信号返回体
 */
public class YHSigSyncResultIQ extends YHJsonIQBase {

	public YHSigSyncResultIQ() {
		type = Type.sigsync_result;
	}

	/**
	 * 消息体
	 * 
	 * @param ver
	 *            版本号
	 * @param jsonBody
	 *            json格式消息体
	 */
	public YHSigSyncResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.sigsync_result, ver, jsonBody);
	}

	/**
	 * 消息体
	 * 
	 * @param jsonBody
	 *            json格式消息体
	 */
	public YHSigSyncResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.sigsync_result, jsonBody);
	}

	@Override
	public YHSigSyncResult parseJsonBody() {
		// Re-parses the body's toString text with fastjson; the body must be set and hold JSON
		// fitting YHSigSyncResult.
		return JSON.parseObject(this.jsonBody.toString(), YHSigSyncResult.class);
	}

	/**
	 * Builds a new instance from the source's type, addresses, language, stanza id, version and
	 * body. The source type replaces the sigsync_result set by the constructor, so a gsignal IQ
	 * stays gsignal.
	 */
	public static YHSigSyncResultIQ cloneFrom(YHJsonIQBase iq) {
		YHSigSyncResultIQ copy = new YHSigSyncResultIQ();
		copy.type = iq.getType();
		copy.setFrom(iq.getFrom());
		copy.setLanguage(iq.getLanguage());
		copy.setStanzaId(iq.getStanzaId());
		copy.setTo(iq.getTo());
		copy.setVer(iq.getVer());
		copy.jsonBody = iq.getJsonBody();

		return copy;

	}
}
