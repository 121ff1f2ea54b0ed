/*
 * Maps one row of the Contacts table for ORMLite, one per friend, found through the indexed
 * contactid column. status holds one of the numeric codes listed on the field, mute, starred and
 * black are 0/1 switches, and background is free text. All the int columns default to 0 in the
 * table, yet the listed status codes start at 1, so a 0 status matches none of them. Contacts2
 * maps the same table name with a different column set.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人表
 */
@DatabaseTable(tableName = "Contacts")
public class Contacts {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	//好友id
	@DatabaseField(canBeNull = false,index = true)
	private String contactid;
	
	//好友状态
	// PROFILE_NEEDED:1,ACCEPTED:2,UNCONFIRMED:3,REQUEST_APPROVAL:4,FRIENDED:5,BLACKLIST:6,DISMISSED:7,DELETED:8
	@DatabaseField(defaultValue = "0")
	private int status;
	
	//0:开启提醒   1:关闭提醒
	@DatabaseField(defaultValue = "0")
	private int mute;
	
	//0: 未加星  1:已加星
	@DatabaseField(defaultValue = "0")
	private int starred;
	
	//0:未加黑 1:已加黑
	@DatabaseField(defaultValue = "0")
	private int black;
	
	//背景
	@DatabaseField
	private String background;
	
	

	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableVer() {
		return TableVer;
	}

	public void setTableVer(int tableVer) {
		TableVer = tableVer;
	}

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	/**
	 * Returns the raw code; callers compare it against the numbers 1 to 8 listed on the field.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public int getBlack() {
		return black;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
	
	
}
