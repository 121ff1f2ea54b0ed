/*
 * Listener tied to IQ type gdel_r_result, the type YHGDeleteRosterResultIQ also uses;
 * processMessage ignores every message it receives.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群授权删除回调
 */
public class YHGDeleteRosterResultListener extends YHIQResultTypeListener {

	public YHGDeleteRosterResultListener() {
		super();
		// Runs after super(), so it replaces any type the base constructor set.
		type = IQ.Type.gdel_r_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
