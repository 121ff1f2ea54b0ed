/*
 * IQ packet for roster results whose JSON body parses into YHRosterResult. cloneFrom turns a
 * generic YHJsonIQBase into this class by copying its type, addresses, language, stanza id,
 * version and body, so the typed parse becomes available.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.contact.body.YHRosterResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取联系人列表的返回
 */
public class YHRosterResultIQ extends YHJsonIQBase {

	public YHRosterResultIQ() {
		super();
		type = IQ.Type.roster_result;
	}

	public YHRosterResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.roster_result, ver, jsonBody);
	}

	public YHRosterResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.roster_result, jsonBody);
	}

	@Override
	public YHRosterResult parseJsonBody() {
		// The covariant return type lets callers call getRoster without a cast; a null jsonBody
		// throws here.
		return JSON.parseObject(jsonBody.toString(), YHRosterResult.class);
	}

	/**
	 * 把YHJsonIQBase转换为YHRosterResultIQ
	 */
	public static YHRosterResultIQ cloneFrom(YHJsonIQBase iq) {
		YHRosterResultIQ result = new YHRosterResultIQ();
		// Copies the source's type, so the clone keeps that type rather than the roster_result its
		// constructor set.
		result.type = iq.getType();
		result.setFrom(iq.getFrom());
		result.setLanguage(iq.getLanguage());
		result.setStanzaId(iq.getStanzaId());
		result.setTo(iq.getTo());
		result.setVer(iq.getVer());
		// The body is shared by reference and not re-parsed; parseJsonBody reads it later.
		result.jsonBody = iq.getJsonBody();
		return result;
	}

}
