/*
 * BaseEvent that pairs a YHGSignal body with a to string, both exposed through getters.
 */
package com.bravevel.base.event.signal;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.signal.body.YHGSignal;

public class GroupSignalEvent extends BaseEvent {
	private YHGSignal body;
	private String to;

	public YHGSignal getBody() {
		return body;
	}
	public String getTo() {
		return to;
	}
}
