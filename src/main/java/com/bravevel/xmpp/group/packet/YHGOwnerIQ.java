/*
 * IQ of type gowner carrying a JSON body; the no-arg constructor assigns the type after super(),
 * while the other two pass it to the base with the body.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGOwnerIQ extends YHJsonIQBase{

	public YHGOwnerIQ() {
		super();
		type = IQ.Type.gowner;
	}

	public YHGOwnerIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gowner, ver, jsonBody);
	}

	public YHGOwnerIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gowner, jsonBody);
	}

	@Override
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase; a null jsonBody throws NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
