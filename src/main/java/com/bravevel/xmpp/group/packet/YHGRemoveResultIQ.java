/*
 * IQ of type gremove_result, the type YHGRemoveResultListener is tied to; each constructor fixes
 * that type, either by assignment after super() or by passing it to the base.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 移除群聊返回
 */
public class YHGRemoveResultIQ extends YHJsonIQBase{

	public YHGRemoveResultIQ() {
		super();
		type = IQ.Type.gremove_result;
	}

	public YHGRemoveResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gremove_result, ver, jsonBody);
	}

	public YHGRemoveResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gremove_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
	
}
