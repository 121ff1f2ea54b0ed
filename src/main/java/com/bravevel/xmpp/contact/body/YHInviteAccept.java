/*
 * Reply body to an add-contact request, whose only field starts as accept.
 */
package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 同意添加联系人（rinvite），type为"accept"
 */
public class YHInviteAccept extends YHBodyBase {

	/**
	 * Preset so that a newly built instance already carries accept without calling the setter.
	 */
	private String type = "accept";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
