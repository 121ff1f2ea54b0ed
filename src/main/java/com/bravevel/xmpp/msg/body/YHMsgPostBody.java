/*
 * Body of a "post" message that carries only the post's id string.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 帖子消息体
 */
public class YHMsgPostBody extends YHBodyBase {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
