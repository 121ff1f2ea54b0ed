/*
 * Note message wrapper that pairs a preset type string with a note body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 笔记消息，type为"note"
 */
public class YHMsgNote extends YHBodyBase {

	private String type = "note";
	private YHMsgNoteBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgNote() {
	}

	public YHMsgNote(YHMsgNoteBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgNoteBody getBody() {
		return body;
	}

	public void setBody(YHMsgNoteBody body) {
		this.body = body;
	}

}
