/*
 * Audio message payload made of a file key, duration, audiotext and isforward, all stored as
 * strings with no checks on format.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 语音消息体
 */
public class YHMsgAudioBody extends YHBodyBase {

	private String filekey;
	/**
	 * A string, so this code enforces no unit or numeric format.
	 */
	private String duration;
	private String audiotext;
	/**
	 * A string rather than a boolean, so any value passes through unchecked.
	 */
	private String isforward;

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAudiotext() {
		return audiotext;
	}

	public void setAudiotext(String audiotext) {
		this.audiotext = audiotext;
	}

	public String getIsforward() {
		return isforward;
	}

	public void setIsforward(String isforward) {
		this.isforward = isforward;
	}

}
