/*
 * Holds a roster entry's three int flags and a nested remark object. The remark name sits one
 * level deeper here than in YHContactUpdate, where it is a flat field.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 联系人属性：黑名单、星标、免打扰、备注
 */
public class YHRosterProp extends YHBodyBase {

	private int black;
	private int star;
	private int mute;
	/**
	 * Null unless set or supplied in parsed JSON, so check it before calling getRemark_name.
	 */
	private YHRosterRemark remark;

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

	public YHRosterRemark getRemark() {
		return remark;
	}

	public void setRemark(YHRosterRemark remark) {
		this.remark = remark;
	}

}
