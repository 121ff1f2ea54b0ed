/*
 * IQ of type gcreate_result whose body parses into YHGroupCreateResult to expose the group jid;
 * cloneFrom rebuilds a generic YHJsonIQBase as this class so that typed parse becomes available.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.group.body.YHGroupCreateResult;

import org.jivesoftware.smack.packet.IQ;

public class YHGCreateResultIQ extends YHJsonIQBase {

	public YHGCreateResultIQ() {
		super();
		type = IQ.Type.gcreate_result;
	}

	public YHGCreateResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gcreate_result, ver, jsonBody);
	}

	public YHGCreateResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gcreate_result, jsonBody);
	}

	@Override
	public YHGroupCreateResult parseJsonBody() {
		// A null jsonBody throws NullPointerException, and a body without jid gives getJid() null.
		return JSON.parseObject(jsonBody.toString(), YHGroupCreateResult.class);
	}

	/**
	 * 把YHJsonIQBase转换为YHGCreateResultIQ
	 */
	public static YHGCreateResultIQ cloneFrom(YHJsonIQBase iq) {
		YHGCreateResultIQ result = new YHGCreateResultIQ();
		// Overrides the gcreate_result set by the constructor, so the copy keeps the source's type
		// even when it differs; only these seven values carry over.
		result.type = iq.getType();
		result.setFrom(iq.getFrom());
		result.setLanguage(iq.getLanguage());
		result.setStanzaId(iq.getStanzaId());
		result.setTo(iq.getTo());
		result.setVer(iq.getVer());
		result.jsonBody = iq.getJsonBody();
		return result;
	}

}
