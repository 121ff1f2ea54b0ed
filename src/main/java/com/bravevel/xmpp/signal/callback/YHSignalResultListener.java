/*
 * Listener for IQ results of type signal_result; the constructor sets that type on the inherited
 * type field.
 */
package com.bravevel.xmpp.signal.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 个人信号返回
 */
public class YHSignalResultListener extends YHIQResultTypeListener {

	public YHSignalResultListener() {
		type = IQ.Type.signal_result;
	}

	@Override
	public void processMessage(YHJsonIQBase iq) {

	}
}
