/*
 * BaseEvent that pairs a YHGroupJoin body with a to string, both exposed through getters.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupJoin;

public class GroupJoinEvent extends BaseEvent{
	private YHGroupJoin body;
	private String to;
	
	public YHGroupJoin getBody() {
		return body;
	}
	public String getTo() {
		return to;
	}
}
