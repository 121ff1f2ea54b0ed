/*
 * Base for result callbacks; the string of its type is the key under which a manager files it.
 */
package com.bravevel.xmpp.base;

import org.jivesoftware.smack.packet.IQ;

/**
 * 按返回IQ的type登记的回调
 */
public abstract class YHIQResultTypeListener {

	protected IQ.Type type = null;

	public IQ.Type getType() {
		return type;
	}

	public void setType(IQ.Type type) {
		this.type = type;
	}

	/**
	 * 处理返回的IQ
	 */
	public void processMessage(YHJsonIQBase message) {
	}
}
