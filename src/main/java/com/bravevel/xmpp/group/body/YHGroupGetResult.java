/*
 * Result body of a group query. It has flat string fields, a nested head object holding a URL, an
 * owner and an array of members, each member pairing a jid with a remark name.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 获取群组信息的返回结果
 */
public class YHGroupGetResult extends YHBodyBase {

	private String jid;
	private String name;
	private String tag;
	private String label;
	private String desc;
	/**
	 * ct is kept as an opaque string; this code does not parse it.
	 */
	private String ct;
	private String creator;
	/**
	 * Size is a string, so arithmetic needs an explicit parse: for example, Integer.parseInt("12")
	 * gives 12, and a non-numeric value throws NumberFormatException.
	 */
	private String size;
	/**
	 * Null when the JSON has no head object, so check it before calling getUrl.
	 */
	private YHGroupHead head;
	private String owner;
	/**
	 * Null, not empty, when the key is absent, so check it before iterating.
	 */
	private YHGroupMember[] members;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public YHGroupHead getHead() {
		return head;
	}

	public void setHead(YHGroupHead head) {
		this.head = head;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public YHGroupMember[] getMembers() {
		return members;
	}

	public void setMembers(YHGroupMember[] members) {
		this.members = members;
	}

}
