/*
 * Event that pairs a YHContactDelete body with a to string, both exposed through plain getters.
 */
package com.bravevel.base.event.contact;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.contact.body.YHContactDelete;

public class ContactDeleteEvent extends BaseEvent {
	private YHContactDelete body;
	private String to;

	public YHContactDelete getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
