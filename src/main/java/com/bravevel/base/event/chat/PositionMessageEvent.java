/*
 * Holds a location body and a recipient set once by the constructor, with a message id and a file
 * path that stay null until their setters run. The getters return the stored references directly,
 * so no copy is made.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgLocation;

public class PositionMessageEvent extends BaseEvent {
	private YHMsgLocation body = null;
	private String recipient = null;
	private String messageId = null;
	private String filePath = null;
	private String previewPath = null;

	public PositionMessageEvent(YHMsgLocation body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgLocation getBody() {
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

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
