/*
 * Listener tied to IQ type ginvite_result, the type YHGInviteResultIQ uses; its processMessage
 * does nothing with the message.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGInviteResultListener extends YHIQResultTypeListener{
	
	public YHGInviteResultListener(){
		super();
		type = IQ.Type.ginvite_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
		
	}

}
