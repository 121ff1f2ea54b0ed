/*
 * Sensitive is an ORMLite row class with a generated id, a NOT NULL TableVer column defaulting to
 * 1, and a name column. Its accessors only copy those fields.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 敏感词，按版本一张表 Sensitive_<id>（表名由DatabaseTableConfig给出）
 */
@DatabaseTable
public class Sensitive {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	/**
	 * name is neither indexed nor unique, so the same word can be stored in several rows.
	 */
	@DatabaseField
	private String name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
