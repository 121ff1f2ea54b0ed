/*
 * BaseEvent that pairs a YHRoster body with a to string; the constructor is the only place either
 * is set, and the getters return them as given.
 */
package com.bravevel.base.event.contact;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.contact.body.YHRoster;

public class ContactRosterEvent extends BaseEvent {
	
	private YHRoster body = null;
	private String to = null;
	
	public ContactRosterEvent(YHRoster body, String to) {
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
