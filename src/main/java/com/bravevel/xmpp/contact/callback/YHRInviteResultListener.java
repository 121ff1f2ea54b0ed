/*
 * Listener for IQ results typed rinvite_result; the constructor sets the type field inherited from
 * YHIQResultTypeListener.
 */
package com.bravevel.xmpp.contact.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 回复添加联系人请求返回
 */
public class YHRInviteResultListener extends YHIQResultTypeListener {

	public YHRInviteResultListener() {
		super();
		// Assigned after super(), so this value replaces anything the base constructor set.
		type = IQ.Type.rinvite_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
