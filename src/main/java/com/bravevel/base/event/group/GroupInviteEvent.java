/*
 * BaseEvent carrying a YHGroupInvite body and a to string, both set once in the constructor and
 * read back through getters.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupInvite;

public class GroupInviteEvent  extends BaseEvent{

	private YHGroupInvite body = null;
	private String to = null;

	public GroupInviteEvent(YHGroupInvite body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHGroupInvite getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
