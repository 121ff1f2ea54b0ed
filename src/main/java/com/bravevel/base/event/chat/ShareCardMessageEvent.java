/*
 * Holds a YHMsgCard body and a recipient fixed at construction and a message id set later; it has
 * the same fields as CardMessageEvent.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgCard;

public class ShareCardMessageEvent extends BaseEvent {
	private YHMsgCard body = null;
	private String recipient = null;
	private String messageId = null;

	public ShareCardMessageEvent(YHMsgCard body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgCard getBody() {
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
