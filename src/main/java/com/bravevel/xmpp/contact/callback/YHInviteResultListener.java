/*
 * Listener for IQ results typed invite_result; the constructor sets the type field inherited from
 * YHIQResultTypeListener.
 */
package com.bravevel.xmpp.contact.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 添加联系人请求返回
 */
public class YHInviteResultListener extends YHIQResultTypeListener {

	public YHInviteResultListener() {
		super();
		// Assigned after super(), so this value replaces anything the base constructor set.
		type = IQ.Type.invite_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
