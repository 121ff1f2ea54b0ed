/*
 * BaseEvent carrying a YHGroupCreate body and a to string; the constructor sets both and the
 * getters return them unchanged.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupCreate;

public class GroupCreateEvent extends BaseEvent {

	private YHGroupCreate body = null;
	private String to = null;

	public GroupCreateEvent(YHGroupCreate body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHGroupCreate getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}

}
