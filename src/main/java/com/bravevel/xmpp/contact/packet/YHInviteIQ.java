/*
 * IQ packet of type invite whose JSON body parses into YHContactInvite. All three constructors fix
 * the type, and two of them also take a body, one with a version.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.contact.body.YHContactInvite;

import org.jivesoftware.smack.packet.IQ;

/**
 * 添加联系人请求
 */
public class YHInviteIQ extends YHJsonIQBase {

	public YHInviteIQ() {
		super();
		// The no-arg form sets the type after super() and leaves body and version to the base
		// class.
		type = IQ.Type.invite;
	}

	public YHInviteIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.invite, ver, jsonBody);
	}

	public YHInviteIQ(YHBodyBase jsonBody) {
		super(IQ.Type.invite, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// The declared return type is YHBodyBase, so callers cast to YHContactInvite to call
		// getMsg. A null jsonBody throws here.
		return JSON.parseObject(jsonBody.toString(), YHContactInvite.class);
	}

}
