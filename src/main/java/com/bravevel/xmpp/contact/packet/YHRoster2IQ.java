/*
 * IQ packet of type roster2 whose JSON body parses back as a plain YHBodyBase. All three
 * constructors fix the type, and two of them also take a body, one with a version.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取联系人列表
 */
public class YHRoster2IQ extends YHJsonIQBase {

	public YHRoster2IQ() {
		super();
		// The no-arg form sets the type after super() and leaves body and version to the base
		// class.
		type = IQ.Type.roster2;
	}

	public YHRoster2IQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.roster2, ver, jsonBody);
	}

	public YHRoster2IQ(YHBodyBase jsonBody) {
		super(IQ.Type.roster2, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Calling toString on a null jsonBody throws NullPointerException, so set a body before
		// parsing.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
