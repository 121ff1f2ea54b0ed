/*
 * IQ of type gjoin_result, the type YHGJoinResultListener is tied to; each constructor fixes that
 * type, either by assignment after super() or by passing it to the base.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 申请加入群聊返回
 */
public class YHGJoinResultIQ extends YHJsonIQBase {

	public YHGJoinResultIQ() {
		super();
		type = IQ.Type.gjoin_result;
	}

	public YHGJoinResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gjoin_result, ver, jsonBody);
	}

	public YHGJoinResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gjoin_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase; a null jsonBody throws NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
