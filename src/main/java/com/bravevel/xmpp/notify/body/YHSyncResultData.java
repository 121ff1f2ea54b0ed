/*
 * One record returned by a sync: id, type, sender, recipient, timestamp, body and a synckey of its
 * own, all stored as strings.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 同步到的一条记录，body是JSON文本，timestamp是秒
 */
public class YHSyncResultData extends YHBodyBase {

	private String id;
	private String type;
	private String from;
	private String to;
	/**
	 * Seconds as text, so convert after parsing before using Java millisecond APIs: "10" becomes
	 * 10 * 1000 = 10000 ms.
	 */
	private String timestamp;
	/**
	 * Unparsed JSON text; a message class such as YHMsgText has to be parsed from it separately.
	 */
	private String body;
	private String synckey;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

}
