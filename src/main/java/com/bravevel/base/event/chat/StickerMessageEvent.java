/*
 * Holds a YHMsgFace body and a recipient fixed at construction and a message id assigned later,
 * matching FaceMessageEvent field for field.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgFace;

public class StickerMessageEvent extends BaseEvent {
	private YHMsgFace body = null;
	private String recipient = null;
	/**
	 * Starts null; a second setMessageId call replaces the first value.
	 */
	private String messageId = null;

	public StickerMessageEvent(YHMsgFace body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgFace getBody() {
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
