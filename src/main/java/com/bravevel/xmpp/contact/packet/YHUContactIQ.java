/*
 * IQ packet of type ucontact whose JSON body parses back as a plain YHBodyBase. All three
 * constructors fix the type, and two of them also take a body, one with a version.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 修改联系人属性
 */
public class YHUContactIQ extends YHJsonIQBase {

	public YHUContactIQ() {
		super();
		// The no-arg form sets the type after super() and leaves body and version to the base
		// class.
		type = IQ.Type.ucontact;
	}

	public YHUContactIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.ucontact, ver, jsonBody);
	}

	public YHUContactIQ(YHBodyBase jsonBody) {
		super(IQ.Type.ucontact, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Calling toString on a null jsonBody throws NullPointerException, so set a body before
		// parsing.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
