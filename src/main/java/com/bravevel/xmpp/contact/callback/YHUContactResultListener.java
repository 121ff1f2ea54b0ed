/*
 * Listener for IQ results typed ucontact_result; its constructor sets the type field inherited
 * from YHIQResultTypeListener.
 */
package com.bravevel.xmpp.contact.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 修改联系人属性返回
 */
public class YHUContactResultListener extends YHIQResultTypeListener {

	public YHUContactResultListener() {
		super();
		// Assigned after super(), so this value replaces anything the base constructor set.
		type = IQ.Type.ucontact_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
