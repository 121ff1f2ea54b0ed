/*
 * Body of a "post2" message: id, title and url strings plus two int flags for video and audio.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 帖子消息体（新）
 */
public class YHMsgPost2Body extends YHBodyBase {

	private String id;
	private String title;
	private String url;
	/**
	 * isVideo and isAudio are ints, not booleans, and stay 0 when never set.
	 */
	private int isVideo;
	private int isAudio;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}

	public int getIsAudio() {
		return isAudio;
	}

	public void setIsAudio(int isAudio) {
		this.isAudio = isAudio;
	}

}
