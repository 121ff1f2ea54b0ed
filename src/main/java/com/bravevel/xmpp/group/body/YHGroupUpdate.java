/*
 * Body for changing group details. Every field is an object reference, so any field left unset
 * stays null instead of holding a default value.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 修改群组信息，只发送设置了的字段
 */
public class YHGroupUpdate extends YHBodyBase {

	private String name;
	private String tag;
	private String desc;
	/**
	 * The same head type as the group result, wrapping the avatar URL.
	 */
	private YHGroupHead head;
	/**
	 * Uses the same member type as the group result, so each entry pairs a jid with a remark name.
	 */
	private YHGroupMember[] members;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public YHGroupHead getHead() {
		return head;
	}

	public void setHead(YHGroupHead head) {
		this.head = head;
	}

	public YHGroupMember[] getMembers() {
		return members;
	}

	public void setMembers(YHGroupMember[] members) {
		this.members = members;
	}

}
