/*
 * BaseEvent carrying a YHGroupRemove body and a to string; the constructor sets both and the
 * getters return them unchanged.
 */
package com.bravevel.base.event.group;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.group.body.YHGroupRemove;

public class GroupRemoveEvent extends  BaseEvent{

	private YHGroupRemove body = null;
	private String to = null;

	public GroupRemoveEvent(YHGroupRemove body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHGroupRemove getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}

}
