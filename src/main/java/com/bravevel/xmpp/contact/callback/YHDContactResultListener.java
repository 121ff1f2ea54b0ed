/*
 * Listener for IQ results typed dcontact_result; the constructor sets the type field inherited
 * from YHIQResultTypeListener.
 */
package com.bravevel.xmpp.contact.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 删除联系人返回
 */
public class YHDContactResultListener extends YHIQResultTypeListener {

	public YHDContactResultListener() {
		super();
		// Assigned after super(), so this value replaces anything the base constructor set.
		type = IQ.Type.dcontact_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
