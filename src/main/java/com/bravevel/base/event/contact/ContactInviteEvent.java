/*
 * Pairs a contact-invite body with its destination, fixed at construction, plus a messageId the
 * caller may fill in later.
 */
package com.bravevel.base.event.contact;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.contact.body.YHContactInvite;

/**
 * 添加联系人请求：body和to在构造时确定；messageId在设置前为null
 */
public class ContactInviteEvent extends BaseEvent {
	private YHContactInvite body;
	private String to;
	private String messageId = null;

	public ContactInviteEvent(YHContactInvite body, String to) {
		this.body = body;
		this.to = to;
	}

	public YHContactInvite getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}

	public String getMessageId() {
		return messageId;
	}

	/**
	 * Replaces any earlier value; passing null clears it back to unset.
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
