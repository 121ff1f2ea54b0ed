/*
 * Listener for IQ results typed roster2_result; the constructor sets the type field inherited from
 * YHIQResultTypeListener.
 */
package com.bravevel.xmpp.contact.callback;

import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取联系人列表返回
 */
public class YHRoster2ResultListener extends YHIQResultTypeListener {

	public YHRoster2ResultListener() {
		super();
		// Assigned after super(), so this value replaces anything the base constructor set.
		type = IQ.Type.roster2_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
