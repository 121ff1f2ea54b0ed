/*
 * Deprecated BaseEvent that pairs a YHGroupDeleteRoster body with a to string, each exposed by its
 * own getter.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupDeleteRoster;

@Deprecated
public class GroupDeleteRosterEvent extends BaseEvent{
	private YHGroupDeleteRoster body;
	private String to;

	public YHGroupDeleteRoster getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}

}
