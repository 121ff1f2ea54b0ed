/*
 * Carries a note body and a recipient fixed at construction, and a message id assigned afterward;
 * its fields equal NoteMessageEvent's, and only the class differs.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgNote;

public class NoteShareMessageEvent extends BaseEvent {
	private YHMsgNote body = null;
	private String recipient = null;
	private String messageId = null;

	public NoteShareMessageEvent(YHMsgNote body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgNote getBody() {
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
