/*
 * Maps rows of a table named Contacts, the same name Contacts uses, but with a different column
 * set: it declares a top column and has no status or background. ORMLite builds its queries from
 * this class's fields, so reads and writes through it touch only these seven columns. mute,
 * starred, black and top are int flags whose table default is 0.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人表
 */
@DatabaseTable(tableName = "Contacts")
public class Contacts2 {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	//好友id
	@DatabaseField(canBeNull = false,index = true)
	private String contactid;
	
	//0:开启提醒   1:关闭提醒
	@DatabaseField(defaultValue = "0")
	private int mute;
	
	//0: 未加星  1:已加星
	@DatabaseField(defaultValue = "0")
	private int starred;
	
	//0:未加黑 1:已加黑
	@DatabaseField(defaultValue = "0")
	private int black;
	
	//置顶
	@DatabaseField(defaultValue = "0")
	private int top;
	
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

	/**
	 * Returns the pin value; 0 is its table default and this class defines no other values.
	 */
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	
	
}
