/*
 * Post message that pairs the type tag "post" with one YHMsgPostBody, so the message kind travels
 * next to the body it describes.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 帖子消息，type为"post"
 */
public class YHMsgPost extends YHBodyBase {

	/**
	 * Set on every new instance; setType can overwrite it.
	 */
	private String type = "post";
	private YHMsgPostBody body;

	public YHMsgPost() {
	}

	public YHMsgPost(YHMsgPostBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgPostBody getBody() {
		return body;
	}

	public void setBody(YHMsgPostBody body) {
		this.body = body;
	}

}
