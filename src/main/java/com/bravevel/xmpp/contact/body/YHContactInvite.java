/*
 * Request body for adding a contact; its one field holds the verification message sent with the
 * request.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 添加联系人请求，msg是验证消息
 */
public class YHContactInvite extends YHBodyBase {

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
