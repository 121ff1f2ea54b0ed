/*
 * Deprecated IQ of type gadd_r carrying a JSON body; the no-arg constructor assigns the type after
 * super(), while the other two pass it to the base along with the body and optional version.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群授权添加请求到后台
 */
@Deprecated
public class YHGAddRosterIQ extends YHJsonIQBase {

	public YHGAddRosterIQ() {
		super();
		type = IQ.Type.gadd_r;
	}

	public YHGAddRosterIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gadd_r, ver, jsonBody);
	}

	public YHGAddRosterIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gadd_r, jsonBody);
	}

	@Override
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, so subclass fields are dropped; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
}
