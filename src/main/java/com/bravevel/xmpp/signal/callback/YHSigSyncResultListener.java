/*
 * Listener for IQ results of type sigsync_result; the constructor sets that type on the inherited
 * type field.
 */
package com.bravevel.xmpp.signal.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 个人信号返回监听
 */
public class YHSigSyncResultListener extends YHIQResultTypeListener {
	public YHSigSyncResultListener() {

		type = IQ.Type.sigsync_result;
	}

	@Override
	public void processMessage(YHJsonIQBase iq) {

	}
}
