/*
 * IQ packet of type ugcontact whose JSON body parses back as a plain YHBodyBase. All three
 * constructors fix the type, and two of them also take a body, one with a version.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 修改群组联系人属性
 */
public class YHUGContactIQ extends YHJsonIQBase {

	public YHUGContactIQ() {
		super();
		// The no-arg form sets the type after super() and leaves body and version to the base
		// class.
		type = IQ.Type.ugcontact;
	}

	public YHUGContactIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.ugcontact, ver, jsonBody);
	}

	public YHUGContactIQ(YHBodyBase jsonBody) {
		super(IQ.Type.ugcontact, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Calling toString on a null jsonBody throws NullPointerException, so set a body before
		// parsing it.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
