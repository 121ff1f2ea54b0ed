/*
 * Listener tied to IQ type gjoin_result, the type YHGJoinResultIQ uses; its processMessage does
 * nothing with the message.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGJoinResultListener extends YHIQResultTypeListener{
	
	public YHGJoinResultListener(){
		super();
		type = IQ.Type.gjoin_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
		
	}

	

}
