/*
 * Wraps a note body and a recipient set at construction, with a message id that is null until
 * setMessageId is called.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgNote;

public class NoteMessageEvent extends BaseEvent {
	private YHMsgNote body = null;
	private String recipient = null;
	/**
	 * Overwritten on every setMessageId call; nothing keeps the earlier value.
	 */
	private String messageId = null;

	public NoteMessageEvent(YHMsgNote body, String to) {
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
