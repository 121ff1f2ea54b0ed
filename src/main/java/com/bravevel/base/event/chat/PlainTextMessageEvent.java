/*
 * Pairs a text body with a recipient, both fixed at construction, and a message id that starts
 * null; it uses the same YHMsgText body type as TextMessageEvent.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgText;

public class PlainTextMessageEvent extends BaseEvent {
	private YHMsgText body = null;
	private String recipient = null;
	private String messageId = null;

	public PlainTextMessageEvent(YHMsgText body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgText getBody() {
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
