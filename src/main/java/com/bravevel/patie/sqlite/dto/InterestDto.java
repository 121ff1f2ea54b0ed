/*
 * InterestDto is an ORMLite row class with a generated id, a NOT NULL TableVer column defaulting
 * to 1, and data, type and timestamp columns. Its accessors only copy field values.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 兴趣标签，按主题一张表 Interest_<id>（表名由DatabaseTableConfig给出）
 */
@DatabaseTable
public class InterestDto {

	/**
	 * The annotation names no table, so one class can be bound to several tables. Each of those
	 * tables generates its own ids.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	@DatabaseField
	private String data;

	@DatabaseField
	private int type;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
