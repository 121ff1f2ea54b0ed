/*
 * Sync result IQ whose parseJsonBody deserializes the JSON body into a typed YHSyncResult.
 * cloneFrom copies type, addresses, language, id, version and body from the generic YHJsonIQBase a
 * result listener receives, so the records can then be read through the typed parse.
 */
package com.bravevel.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.notify.body.YHSyncResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 同步返回
 */
public class YHSyncResultIQ extends YHJsonIQBase {

	public YHSyncResultIQ() {
		super();
		type = IQ.Type.sync_result;
	}

	public YHSyncResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.sync_result, ver, jsonBody);
	}

	public YHSyncResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.sync_result, jsonBody);
	}

	@Override
	public YHSyncResult parseJsonBody() {
		// Throws NullPointerException when jsonBody is null, so a clone made from an IQ without a
		// body cannot be parsed.
		return JSON.parseObject(jsonBody.toString(), YHSyncResult.class);
	}

	/**
	 * 把YHJsonIQBase转换为YHSyncResultIQ
	 */
	public static YHSyncResultIQ cloneFrom(YHJsonIQBase iq) {
		YHSyncResultIQ result = new YHSyncResultIQ();
		// Overwrites the preset sync_result with the source's type, so a clone of some other type
		// keeps that other type.
		result.type = iq.getType();
		result.setFrom(iq.getFrom());
		result.setLanguage(iq.getLanguage());
		result.setStanzaId(iq.getStanzaId());
		result.setTo(iq.getTo());
		result.setVer(iq.getVer());
		// The body is assigned to the field directly, since no setter is used for it here.
		result.jsonBody = iq.getJsonBody();
		return result;
	}

}
