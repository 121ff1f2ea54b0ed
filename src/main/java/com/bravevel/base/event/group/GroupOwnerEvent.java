/*
 * BaseEvent that pairs a YHGroupOwner body with a to string, both exposed through getters.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupOwner;

public class GroupOwnerEvent extends BaseEvent{
	private YHGroupOwner body;
	private String to;

	public YHGroupOwner getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}

}
