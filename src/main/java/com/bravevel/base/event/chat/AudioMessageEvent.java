/*
 * Bundles an audio body with a recipient, both fixed by the constructor, plus a message id and a
 * file path that start null and are filled later through setters. The getters return the stored
 * references, so changes to the body object show through the event.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgAudio;

public class AudioMessageEvent extends BaseEvent {
	private YHMsgAudio body = null;
	private String recipient = null;
	private String messageId = null;
    private String filePath = null;

	public AudioMessageEvent(YHMsgAudio body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgAudio getBody() {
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
