/*
 * Pairs a YHGContactUpdate body with a to string, both set only by the constructor; unlike the
 * other events here, it does not extend BaseEvent.
 */
package com.bravevel.base.event.contact;

import com.bravevel.xmpp.contact.body.YHGContactUpdate;

/**
 * 组织联系人更新事件
 *
 */
public class ContactGroupUpdateEvent  {
	private YHGContactUpdate body = null;
	private String to = null;
	public ContactGroupUpdateEvent(YHGContactUpdate body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHGContactUpdate getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
