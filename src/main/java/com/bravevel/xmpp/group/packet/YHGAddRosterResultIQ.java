/*
 * Deprecated IQ of type gadd_r_result, the type YHGAddRosterResultListener is tied to; all three
 * constructors fix that type, either by assignment after super() or by passing it to the base.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * YHGAddRosterIQ 请求的返回
 */
@Deprecated
public class YHGAddRosterResultIQ extends YHJsonIQBase {

	public YHGAddRosterResultIQ() {
		super();
		type = IQ.Type.gadd_r_result;
	}

	public YHGAddRosterResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gadd_r_result, ver, jsonBody);
	}

	public YHGAddRosterResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gadd_r_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
