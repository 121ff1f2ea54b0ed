/*
 * Deprecated BaseEvent that pairs a YHInviteReject body with a to string, each read through a
 * getter.
 */
package com.bravevel.base.event.contact;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.contact.body.YHInviteReject;

@Deprecated
public class ContactInviteRejectEvent extends BaseEvent{
	private YHInviteReject body;
	private String to;
	
	public YHInviteReject getBody() {
		return body;
	}
	public String getTo() {
		return to;
	}

}
