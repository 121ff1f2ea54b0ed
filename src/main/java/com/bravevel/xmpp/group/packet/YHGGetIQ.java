/*
 * IQ of type gget carrying a JSON body; the no-arg constructor assigns the type after super(),
 * while the other two pass it to the base with the body.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群信息查询
 */
public class YHGGetIQ extends YHJsonIQBase{

	
	public YHGGetIQ() {
		super();
		type = IQ.Type.gget;
	}

	public YHGGetIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gget, ver, jsonBody);
	}

	public YHGGetIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gget, jsonBody);
	}

	@Override
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase; a null jsonBody throws NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
