/*
 * IQ packet of type dcontact whose JSON body parses back as a plain YHBodyBase. All three
 * constructors fix the type, and two of them also take a body, one with a version.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 删除联系人
 */
public class YHDContactIQ extends YHJsonIQBase {

	public YHDContactIQ() {
		super();
		// The no-arg form sets the type after super() and leaves body and version to the base
		// class.
		type = IQ.Type.dcontact;
	}

	public YHDContactIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.dcontact, ver, jsonBody);
	}

	public YHDContactIQ(YHBodyBase jsonBody) {
		super(IQ.Type.dcontact, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Calling toString on a null jsonBody throws NullPointerException, so set a body before
		// parsing.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
