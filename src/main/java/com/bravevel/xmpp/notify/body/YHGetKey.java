/*
 * Request body for getkey that carries only an array of group ids, stored as passed in.
 */
package com.bravevel.xmpp.notify.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 获取最新synckey，gchat是群组jid
 */
public class YHGetKey extends YHBodyBase {

	private String[] gchat;

	public String[] getGchat() {
		return gchat;
	}

	public void setGchat(String[] gchat) {
		this.gchat = gchat;
	}

}
