/*
 * Business card payload of seven string fields. Its own type field is separate from the wrapper's
 * fixed card type, so one card message carries a type key at two nesting levels.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 名片消息体，type是名片用户的类型
 */
public class YHMsgCardBody extends YHBodyBase {

	private String name;
	private String position;
	/**
	 * Stored exactly as given, with no path or URL check.
	 */
	private String logopath;
	private String industrytag;
	private String yunkecode;
	/**
	 * Kept as text, so ids are compared as strings, not as numbers.
	 */
	private String carduserid;
	/**
	 * Describes the card's user, not the message kind; YHMsgCard holds the message type one level
	 * up.
	 */
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLogopath() {
		return logopath;
	}

	public void setLogopath(String logopath) {
		this.logopath = logopath;
	}

	public String getIndustrytag() {
		return industrytag;
	}

	public void setIndustrytag(String industrytag) {
		this.industrytag = industrytag;
	}

	public String getYunkecode() {
		return yunkecode;
	}

	public void setYunkecode(String yunkecode) {
		this.yunkecode = yunkecode;
	}

	public String getCarduserid() {
		return carduserid;
	}

	public void setCarduserid(String carduserid) {
		this.carduserid = carduserid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
