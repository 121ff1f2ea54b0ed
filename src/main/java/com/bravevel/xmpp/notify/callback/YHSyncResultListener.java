/*
 * Result listener whose constructor presets its type to sync_result, and whose processMessage
 * ignores every result unless overridden.
 */
package com.bravevel.xmpp.notify.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 同步返回监听
 */
public class YHSyncResultListener extends YHIQResultTypeListener {

	public YHSyncResultListener() {
		super();
		type = IQ.Type.sync_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
