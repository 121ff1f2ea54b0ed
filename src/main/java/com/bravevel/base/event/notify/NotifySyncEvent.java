/*
 * BaseEvent carrying a YHSync body and a to string; the constructor sets both and the getters
 * return them unchanged.
 */
package com.bravevel.base.event.notify;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.notify.body.YHSync;

public class NotifySyncEvent extends  BaseEvent {
	private YHSync body = null;
	private String to = null;

	public NotifySyncEvent(YHSync body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHSync getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
