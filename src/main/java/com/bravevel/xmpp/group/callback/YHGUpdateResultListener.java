/*
 * Listener tied to IQ type gupdate_result, the type YHGUpdateIQ's reply would carry;
 * processMessage ignores every message it is given.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群更新结果回调
 */
public class YHGUpdateResultListener extends YHIQResultTypeListener{
	
	public YHGUpdateResultListener(){
		super();
		// Runs after super(), replacing any type the base set.
		type = IQ.Type.gupdate_result;
	}
	
	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
