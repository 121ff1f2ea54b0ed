/*
 * IQ of type gjoin carrying a JSON body; the no-arg constructor assigns the type after super(),
 * while the other two pass it to the base with the body.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 申请加入群聊
 */
public class YHGJoinIQ  extends YHJsonIQBase{

	public YHGJoinIQ() {
		super();
		type = IQ.Type.gjoin;
	}

	public YHGJoinIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gjoin, ver, jsonBody);
	}

	public YHGJoinIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gjoin, jsonBody);
	}

	@Override
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Parses into plain YHBodyBase, dropping subclass fields; a null jsonBody throws
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
