/*
 * Big-face payload holding a name and a URL, both strings stored without checks.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 大表情消息体
 */
public class YHMsgFaceBody extends YHBodyBase {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
