/*
 * Carries an image body and a recipient fixed at construction, together with a message id, a file
 * path and a QR-code flag, each set afterward through setters. The id and path start null and the
 * flag starts false.
 */
package com.bravevel.base.event.chat;

import com.bravevel.base.event.BaseEvent;
import com.bravevel.xmpp.msg.body.YHMsgImage;

public class ImageMessageEvent extends BaseEvent {
	private YHMsgImage body = null;
	private String recipient = null;
	private String filePath = null;
	private String messageId = null;
    private String previewPath = null;
    /**
     * Defaults to false, so an event built without a setQrCode call reports isQrCode() as false.
     */
    private boolean qrCode = false;

	public ImageMessageEvent(YHMsgImage body, String to) {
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

	/**
	 * 是否为二维码
     */
	public boolean isQrCode() {
		return qrCode;
	}

	public void setQrCode(boolean qrCode) {
		this.qrCode = qrCode;
	}
}
