/*
 * Deprecated IQ of type gdel_r_result, the type YHGDeleteRosterResultListener is tied to; each
 * constructor fixes that type, either by assignment after super() or by passing it to the base.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * YHGDeleteRosterIQ 请求的返回
 */
@Deprecated
public class YHGDeleteRosterResultIQ extends YHJsonIQBase {

	public YHGDeleteRosterResultIQ() {
		super();
		type = IQ.Type.gdel_r_result;
	}

	public YHGDeleteRosterResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gdel_r_result, ver, jsonBody);
	}

	public YHGDeleteRosterResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gdel_r_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
