/*
 * Listener for IQ results of type gsignal_result; the constructor sets that type on the inherited
 * type field.
 */
package com.bravevel.xmpp.signal.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群信号返回
 */
public class YHGSignalResultListener extends YHIQResultTypeListener {

	public YHGSignalResultListener() {
		type = IQ.Type.gsignal_result;
	}

	@Override
	public void processMessage(YHJsonIQBase iq) {

	}

}
