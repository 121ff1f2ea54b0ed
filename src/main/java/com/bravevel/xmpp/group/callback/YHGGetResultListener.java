/*
 * Listener tied to IQ type gget_result, the type YHGGetResultIQ uses; processMessage ignores every
 * message it is given.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群信息查询回调
 */
public class YHGGetResultListener extends YHIQResultTypeListener {
	
	public YHGGetResultListener(){
		super();
		// Runs after super(), replacing any type the base set.
		type = IQ.Type.gget_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
