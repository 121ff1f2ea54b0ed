/*
 * BaseEvent carrying a YHContactUpdate body and a to string; both are fixed by the constructor and
 * returned unchanged by the getters, so a null passed in comes back as null.
 */
package com.bravevel.base.event.contact;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.contact.body.YHContactUpdate;

/**
 * 联系人更新事件
 * @see ContactRosterPushEvent
 *
 */
public class ContactUpdateEvent extends BaseEvent {
	private YHContactUpdate body = null;
	private String to = null;
	
	public ContactUpdateEvent(YHContactUpdate body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHContactUpdate getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
