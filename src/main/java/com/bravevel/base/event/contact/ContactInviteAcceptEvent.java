/*
 * Pairs an accept-invite body with its destination, both set once; only messageId can change
 * afterwards, through its setter.
 */
package com.bravevel.base.event.contact;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.contact.body.YHInviteAccept;

/**
 * 同意添加联系人：body和to在构造时确定；messageId在设置前为null
 */
public class ContactInviteAcceptEvent extends BaseEvent {
	private YHInviteAccept body;
	private String to;
	private String messageId = null;

	/**
	 * No null checks here, so the getters return whatever was passed in.
	 */
	public ContactInviteAcceptEvent(YHInviteAccept body, String to) {
		this.body = body;
		this.to = to;
	}

	public YHInviteAccept getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
