/*
 * Evaluation message payload of six string fields (title, party, desc, name, uid and url), stored
 * through plain accessors with no validation or defaults.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 评价消息体
 */
public class YHMsgEvaluateBody extends YHBodyBase {

	private String title;
	private String party;
	private String desc;
	private String name;
	/**
	 * Kept as text, so ids compare as strings, not as numbers.
	 */
	private String uid;
	/**
	 * Stored exactly as given, with no URL format check.
	 */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParty() {
		return party;
	}

	public void setParty(String party) {
		this.party = party;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
