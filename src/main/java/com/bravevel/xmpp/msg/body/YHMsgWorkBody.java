/*
 * Body of a "work" message: eleven string fields covering id, title, sender, money, date,
 * description, user id, url, units and two promotion values. None is parsed or checked here, so
 * numbers and dates stay as text.
 */
package com.bravevel.xmpp.msg.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 作品消息体
 */
public class YHMsgWorkBody extends YHBodyBase {

	private String id;
	private String title;
	private String sender;
	/**
	 * money is free text; no rounding, currency or numeric check happens in this class.
	 */
	private String money;
	/**
	 * date is also free text, and its format is never checked here.
	 */
	private String date;
	private String desc;
	private String userId;
	private String url;
	private String units;
	/**
	 * promotion and dpromotion are separate strings with no link between them enforced here.
	 */
	private String promotion;
	private String dpromotion;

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

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public String getDpromotion() {
		return dpromotion;
	}

	public void setDpromotion(String dpromotion) {
		this.dpromotion = dpromotion;
	}

}
