/*
 * Deprecated IQ of type gdel_r carrying a JSON body; the no-arg constructor assigns the type after
 * super(), while the other two pass it to the base with the body.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群授权删除请求到后台
 */
@Deprecated
public class YHGDeleteRosterIQ extends YHJsonIQBase {

	public YHGDeleteRosterIQ() {
		super();
		type = IQ.Type.gdel_r;
	}

	public YHGDeleteRosterIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gdel_r, ver, jsonBody);
	}

	public YHGDeleteRosterIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gdel_r, jsonBody);
	}

	@Override
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
}
