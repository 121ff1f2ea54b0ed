/*
 * Listener tied to IQ type gadd_r_result, the type YHGAddRosterResultIQ also uses; processMessage
 * ignores every message it receives.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群授权添加回调
 */
public class YHGAddRosterResultListener extends YHIQResultTypeListener {
	
	public YHGAddRosterResultListener(){
		super();
		// Runs after super(), so it replaces any type the base constructor set.
		type = IQ.Type.gadd_r_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {

	}

}
