/*
 * Listener tied to IQ type gremove_result, the type YHGRemoveResultIQ uses; its processMessage
 * does nothing with the message.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGRemoveResultListener extends YHIQResultTypeListener{
	public YHGRemoveResultListener(){
		super();
		type = IQ.Type.gremove_result;
	}
	@Override
	public void processMessage(YHJsonIQBase message) {
		
	}
}
