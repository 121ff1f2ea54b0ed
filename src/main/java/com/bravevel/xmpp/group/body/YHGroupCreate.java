/*
 * Request body for creating a group, carrying a name and a tag as strings with no checks applied.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 新建群
 */
public class YHGroupCreate extends YHBodyBase {

	private String name;
	private String tag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
