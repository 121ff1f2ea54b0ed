/*
 * IQ packet of type roster whose JSON body parses back as a plain YHBodyBase. All three
 * constructors fix the type, and two of them also take a body, one with a version.
 */
package com.bravevel.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取联系人列表（推送）
 */
public class YHRosterIQ extends YHJsonIQBase {

	public YHRosterIQ() {
		super();
		// The no-arg form sets the type after super() and leaves body and version to the base
		// class.
		type = IQ.Type.roster;
	}

	public YHRosterIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.roster, ver, jsonBody);
	}

	public YHRosterIQ(YHBodyBase jsonBody) {
		super(IQ.Type.roster, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Calling toString on a null jsonBody throws NullPointerException, so set a body before
		// parsing.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
