/*
 * Listener whose type starts as error, so YHErrorManager.addListener stores it under that key; its
 * processMessage does nothing.
 */
package com.bravevel.xmpp.error;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHErrorResultListener extends YHIQResultTypeListener {
	
	public YHErrorResultListener() {
		type = IQ.Type.error;
	}
	
	@Override
	public void processMessage(YHJsonIQBase message) {

	}
}
