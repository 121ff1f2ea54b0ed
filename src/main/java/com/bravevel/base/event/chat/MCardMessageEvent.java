/*
 * Pairs a YHMsgMCard body with a recipient fixed at construction; the message id starts null and
 * is the only field a setter can change.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgMCard;

public class MCardMessageEvent extends BaseEvent {
	private YHMsgMCard body = null;
	private String recipient = null;
	private String messageId = null;

	public MCardMessageEvent(YHMsgMCard body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgMCard getBody() {
		return body;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
