/*
 * Body naming the new group owner as a single string, with no validation.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 更改群主
 */
public class YHGroupOwner extends YHBodyBase {

	private String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

}
