/*
 * Link details attached to a text message: url, title, icon and an isQiniu flag, each held as a
 * String.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 文本消息的链接信息
 */
public class YHMsgTextExt extends YHBodyBase {

	private String url;
	private String title;
	private String icon;
	/**
	 * A String rather than a boolean, so any test of this flag compares text.
	 */
	private String isQiniu;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsQiniu() {
		return isQiniu;
	}

	public void setIsQiniu(String isQiniu) {
		this.isQiniu = isQiniu;
	}

}
