/*
 * Request body for changing one contact's attributes: the target jid, three int flags and a remark
 * name, all set through plain accessors with no checks.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 修改联系人属性
 */
public class YHContactUpdate extends YHBodyBase {

	private String jid;
	/**
	 * The int flags default to 0 when never set, and no range is enforced here.
	 */
	private int black;
	private int star;
	private int mute;
	/**
	 * The underscored name gives the bean property remark_name, which name-based JSON binding uses
	 * as the key.
	 */
	private String remark_name;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getBlack() {
		return black;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

}
