/*
 * NoteAttachment maps to the NoteAttachment table through ORMLite. It carries only a generated id
 * and a NOT NULL TableVer column defaulting to 1, and its accessors read and write those two
 * fields.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 笔记附件（只建表）
 */
@DatabaseTable(tableName = "NoteAttachment")
public class NoteAttachment {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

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

}
