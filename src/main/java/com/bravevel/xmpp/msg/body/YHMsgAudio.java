/*
 * Audio message wrapper that pairs a preset type string with an audio body; its one-argument
 * constructor sets the body and keeps the preset type.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 语音消息，type为"audio"
 */
public class YHMsgAudio extends YHBodyBase {

	private String type = "audio";
	private YHMsgAudioBody body;

	/**
	 * No-arg form for binding that creates the object before calling setters; the body stays null.
	 */
	public YHMsgAudio() {
	}

	public YHMsgAudio(YHMsgAudioBody body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgAudioBody getBody() {
		return body;
	}

	public void setBody(YHMsgAudioBody body) {
		this.body = body;
	}

}
