/*
 * Result listener whose constructor presets its type to devlogout_result, and whose processMessage
 * ignores every result unless overridden.
 */
package com.bravevel.xmpp.msg.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 设备登出返回
 */
public class YHDevLogoutResultListener extends YHIQResultTypeListener {

	public YHDevLogoutResultListener() {
		super();
		type = IQ.Type.devlogout_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
