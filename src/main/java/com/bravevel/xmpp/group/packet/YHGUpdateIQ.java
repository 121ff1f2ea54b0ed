/*
 * IQ of type gupdate carrying a JSON body; the no-arg constructor assigns the type after super(),
 * while the other two pass it to the base with the body.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群名称等更新
 */
public class YHGUpdateIQ extends YHJsonIQBase {
	
	public YHGUpdateIQ() {
		super();
		type = IQ.Type.gupdate;
	}

	public YHGUpdateIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gupdate, ver, jsonBody);
	}

	public YHGUpdateIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gupdate, jsonBody);
	}

	@Override
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
}
