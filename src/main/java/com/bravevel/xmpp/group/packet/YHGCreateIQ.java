/*
 * IQ of type gcreate carrying a JSON body; the no-arg constructor assigns the type after super(),
 * while the other two pass it to the base with the body.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 新建群
 */
public class YHGCreateIQ extends YHJsonIQBase {

	public YHGCreateIQ() {
		super();
		type = IQ.Type.gcreate;
	}

	public YHGCreateIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gcreate, ver, jsonBody);
	}

	public YHGCreateIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gcreate, jsonBody);
	}

	@Deprecated
	@Override
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
