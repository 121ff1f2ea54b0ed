/*
 * Getkey result IQ whose parseJsonBody deserializes the JSON body into a typed YHGetKeyResult.
 * cloneFrom copies type, addresses, language, id, version and body from the generic YHJsonIQBase a
 * result listener receives, so that body can then be read through the typed parse.
 */
package com.bravevel.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.notify.body.YHGetKeyResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取synckey返回
 */
public class YHGetKeyResultIQ extends YHJsonIQBase {

	public YHGetKeyResultIQ() {
		super();
		type = IQ.Type.getkey_result;
	}

	public YHGetKeyResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.getkey_result, ver, jsonBody);
	}

	public YHGetKeyResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.getkey_result, jsonBody);
	}

	@Override
	public YHGetKeyResult parseJsonBody() {
		// Throws NullPointerException when jsonBody is null, so a clone made from an IQ without a
		// body cannot be parsed.
		return JSON.parseObject(jsonBody.toString(), YHGetKeyResult.class);
	}

	/**
	 * 把YHJsonIQBase转换为YHGetKeyResultIQ
	 */
	public static YHGetKeyResultIQ cloneFrom(YHJsonIQBase iq) {
		YHGetKeyResultIQ result = new YHGetKeyResultIQ();
		// Overwrites the preset getkey_result with the source's type, so a clone of some other
		// type keeps that other type.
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
