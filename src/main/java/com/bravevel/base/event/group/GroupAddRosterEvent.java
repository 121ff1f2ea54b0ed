/*
 * Deprecated BaseEvent that pairs a YHGroupAddRoster body with a to string, both read through
 * getters.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupAddRoster;

@Deprecated
public class GroupAddRosterEvent extends BaseEvent{
	private YHGroupAddRoster body;
	private String to;
	
	public YHGroupAddRoster getBody() {
		return body;
	}
	public String getTo() {
		return to;
	}


}
