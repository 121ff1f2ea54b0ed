/*
 * ORMLite maps each Hello instance to a row of the Hello table, with columns named after the
 * fields. The accessors only move values in and out of those fields. The id comes from the
 * database on insert, and fromId and toId are plain text columns with no index.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 添加联系人的验证消息
 */
@DatabaseTable(tableName = "Hello")
public class Hello {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * The schema declares this column NOT NULL with a default of 1 for rows inserted without it. A
	 * new object holds 0 until it is set.
	 */
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	@DatabaseField
	private String fromId;

	@DatabaseField
	private String toId;

	@DatabaseField
	private String message;

	/**
	 * delFlg and readFlg are stored as ints rather than booleans, and both start at 0 on a new
	 * instance.
	 */
	@DatabaseField
	private int delFlg;

	@DatabaseField
	private int readFlg;

	@DatabaseField
	private long timestamp;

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

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getDelFlg() {
		return delFlg;
	}

	public void setDelFlg(int delFlg) {
		this.delFlg = delFlg;
	}

	public int getReadFlg() {
		return readFlg;
	}

	public void setReadFlg(int readFlg) {
		this.readFlg = readFlg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
