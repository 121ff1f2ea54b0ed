/*
 * Newer post message that pairs the type tag "post2" with one YHMsgPost2Body; apart from the tag
 * and body class it matches YHMsgPost.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 帖子消息（新），type为"post2"
 */
public class YHMsgPost2 extends YHBodyBase {

	/**
	 * Set on every new instance; setType can overwrite it.
	 */
	private String type = "post2";
	private YHMsgPost2Body body;

	public YHMsgPost2() {
	}

	public YHMsgPost2(YHMsgPost2Body body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgPost2Body getBody() {
		return body;
	}

	public void setBody(YHMsgPost2Body body) {
		this.body = body;
	}

}
