/*
 * Nested object holding the group avatar URL, used by both the group result and the group update
 * bodies.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群头像
 */
public class YHGroupHead extends YHBodyBase {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
