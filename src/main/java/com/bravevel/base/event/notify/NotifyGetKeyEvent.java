/*
 * BaseEvent carrying a YHGetKey body and a to string, both set once in the constructor and read
 * back through getters.
 */
package com.bravevel.base.event.notify;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.notify.body.YHGetKey;

public class NotifyGetKeyEvent  extends BaseEvent{
	private YHGetKey body = null;
	private String to = null;

	public NotifyGetKeyEvent(YHGetKey body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHGetKey getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
