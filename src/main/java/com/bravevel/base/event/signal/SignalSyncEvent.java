/*
 * BaseEvent carrying a YHSigSync body and a to string, both set once in the constructor and read
 * back through getters.
 */
package com.bravevel.base.event.signal;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.signal.body.YHSigSync;

public class SignalSyncEvent extends BaseEvent {
	private YHSigSync body = null;
	private String to = null;

	public SignalSyncEvent(YHSigSync body, String to) {
		super();
		this.body = body;
		this.to = to;
	}

	public YHSigSync getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}
}
