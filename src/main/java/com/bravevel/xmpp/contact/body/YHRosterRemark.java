/*
 * Wraps a contact's remark name in its own object, so it binds as a nested JSON object.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 联系人备注
 */
public class YHRosterRemark extends YHBodyBase {

	private String remark_name;

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

}
