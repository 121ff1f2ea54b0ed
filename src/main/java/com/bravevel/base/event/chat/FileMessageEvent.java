/*
 * Keeps a file body and a recipient fixed from construction, with a message id and a file path
 * that start null and are set later. The getters hand back the stored references, so callers share
 * the body object rather than a copy.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgFile;

public class FileMessageEvent extends BaseEvent {
	private YHMsgFile body = null;
	private String recipient = null;
	private String messageId = null;
    private String filePath = null;

	public FileMessageEvent(YHMsgFile body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgFile getBody() {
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
