/*
 * Carries an image body and a recipient fixed at construction, plus a message id, a file path and
 * a QR-code flag set through setters. The id and path start null and the flag starts false.
 * getCount returns the count field, which starts at 0.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgImage;

public class PhotoMessageEvent extends BaseEvent {
	private YHMsgImage body = null;
	private String recipient = null;
	private String messageId = null;
	private String filePath = null;
	private String previewPath = null;
	private int count = 0;
	private boolean qrCode = false;

	public PhotoMessageEvent(YHMsgImage body, String to) {
		this.body = body;
        this.recipient = to;
	}

	public YHMsgImage getBody() {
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

	public int getCount() {
		return count;
	}

	public boolean isQrCode() {
		return qrCode;
	}

	public void setQrCode(boolean qrCode) {
		this.qrCode = qrCode;
	}
}
