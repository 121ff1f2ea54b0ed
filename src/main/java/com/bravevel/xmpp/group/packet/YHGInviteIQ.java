/*
 * IQ of type ginvite carrying a JSON body; the no-arg constructor assigns the type after super(),
 * while the other two pass it to the base with the body.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGInviteIQ extends YHJsonIQBase{


	public YHGInviteIQ() {
		super();
		type = IQ.Type.ginvite;
	}

	public YHGInviteIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.ginvite, ver, jsonBody);
	}

	public YHGInviteIQ(YHBodyBase jsonBody) {
		super(IQ.Type.ginvite, jsonBody);
	}

	@Override
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
}
