/*
 * BaseEvent carrying a YHGroupUpdate body and a to string, both set once in the constructor and
 * read back through getters.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupUpdate;

public class GroupUpdateEvent extends BaseEvent {

	private YHGroupUpdate body = null;
	private String to = null;

	public GroupUpdateEvent(YHGroupUpdate body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHGroupUpdate getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
