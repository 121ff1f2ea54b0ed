/*
 * Result listener whose constructor presets its type to getkey_result, and whose processMessage
 * ignores every result unless overridden.
 */
package com.bravevel.xmpp.notify.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取synckey返回监听
 */
public class YHGetKeyResultListener extends YHIQResultTypeListener {

	public YHGetKeyResultListener() {
		super();
		type = IQ.Type.getkey_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
