/*
 * IQ packet of type rinvite whose JSON body parses back as a plain YHBodyBase. All three
 * constructors fix the type, and two of them also take a body, one with a version.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 回复添加联系人请求（同意或拒绝）
 */
public class YHRInviteIQ extends YHJsonIQBase {

	public YHRInviteIQ() {
		super();
		// The no-arg form sets the type after super() and leaves body and version to the base
		// class.
		type = IQ.Type.rinvite;
	}

	public YHRInviteIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.rinvite, ver, jsonBody);
	}

	public YHRInviteIQ(YHBodyBase jsonBody) {
		super(IQ.Type.rinvite, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Calling toString on a null jsonBody throws NullPointerException, so set a body before
		// parsing.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
