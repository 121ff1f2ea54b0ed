/*
 * BaseEvent carrying a YHGroupGet body and a to string, both set once in the constructor and read
 * back through getters.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupGet;

public class GroupGetEvent extends BaseEvent {

	private YHGroupGet body = null;
	private String to = null;

	public GroupGetEvent(YHGroupGet body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHGroupGet getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
