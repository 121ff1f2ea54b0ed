/*
 * IQ of type gowner_result, the type YHGOwnerResultListener is tied to; each constructor fixes
 * that type, either by assignment after super() or by passing it to the base.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGOwnerResultIQ extends YHJsonIQBase{

	
	public YHGOwnerResultIQ() {
		super();
		type = IQ.Type.gowner_result;
	}

	public YHGOwnerResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gowner_result, ver, jsonBody);
	}

	public YHGOwnerResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gowner_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase; a null jsonBody throws NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
	
}
