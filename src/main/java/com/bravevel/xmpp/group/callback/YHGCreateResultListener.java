/*
 * Listener tied to IQ type gcreate_result, the type YHGCreateResultIQ uses; its processMessage
 * does nothing with the message.
 */
package com.bravevel.xmpp.group.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGCreateResultListener extends YHIQResultTypeListener{
	public YHGCreateResultListener(){
		super();
		type = IQ.Type.gcreate_result;
	}
	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
