/*
 * BaseEvent that pairs a YHSignal body with a to string, both exposed through getters.
 */
package com.bravevel.base.event.signal;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.signal.body.YHSignal;

public class SignalEvent extends BaseEvent{
	private YHSignal body;
	private String to;
	
	public YHSignal getBody() {
		return body;
	}
	public String getTo() {
		return to;
	}

	
}
