/*
 * Reply body to an add-contact request, whose only field starts as reject.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 拒绝添加联系人（rinvite），type为"reject"
 */
public class YHInviteReject extends YHBodyBase {

	/**
	 * Preset so that a newly built instance already carries reject without calling the setter.
	 */
	private String type = "reject";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
