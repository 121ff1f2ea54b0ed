/*
 * BaseEvent with the same shape as ContactRosterEvent, carrying a YHRoster body and a to string;
 * both fields are set only by the constructor.
 */
package com.bravevel.base.event.contact;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.contact.body.YHRoster;

/**
 * 联系人列表更新
 * @see ContactUpdateEvent
 *
 */
public class ContactRosterPushEvent extends BaseEvent {
	
	private YHRoster body = null;
	private String to = null;
	
	public ContactRosterPushEvent(YHRoster body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHRoster getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
