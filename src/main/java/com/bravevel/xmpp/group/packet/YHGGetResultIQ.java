/*
 * IQ of type gget_result whose body parses into YHGroupGetResult; cloneFrom rebuilds a generic
 * YHJsonIQBase as this class so the typed parse can be called on it.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.group.body.YHGroupGetResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群信息查询返回
 */
public class YHGGetResultIQ extends YHJsonIQBase {

	public YHGGetResultIQ() {
		super();
		type = IQ.Type.gget_result;
	}

	public YHGGetResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gget_result, ver, jsonBody);
	}

	public YHGGetResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gget_result, jsonBody);
	}

	@Override
	public YHGroupGetResult parseJsonBody() {
		// A null jsonBody throws NullPointerException; JSON keys with no matching field are not
		// kept.
		return JSON.parseObject(jsonBody.toString(), YHGroupGetResult.class);
	}

	/**
	 * 把YHJsonIQBase转换为YHGGetResultIQ
	 */
	public static YHGGetResultIQ cloneFrom(YHJsonIQBase iq) {
		YHGGetResultIQ result = new YHGGetResultIQ();
		// Overrides the gget_result set by the constructor, so the copy keeps the source's type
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
