/*
 * Listener tied to IQ type gowner_result, the type YHGOwnerResultIQ uses; its processMessage does
 * nothing with the message.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGOwnerResultListener extends YHIQResultTypeListener {
	
	public YHGOwnerResultListener(){
		super();
		type = IQ.Type.gowner_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
