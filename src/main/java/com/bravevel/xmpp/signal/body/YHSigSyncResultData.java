/*
 * Plain holder of one synced entry's synckey and its body, which stays unparsed JSON text; both
 * fields are null until set.
 */
package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 同步到的一条信号，body是JSON文本{sigtype,sigbody}
 */
public class YHSigSyncResultData extends YHBodyBase {

	private String synckey;
	private String body;

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
