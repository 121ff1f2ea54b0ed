/*
 * ORMLite row holding one file URL string, with an id the database generates and a TableVer column
 * that cannot be null.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 附件（本地文件地址）
 */
@DatabaseTable(tableName = "Attachments")
public class Attachments {

	/**
	 * id is 0 before insert; ORMLite fills it from the generated key once the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	@DatabaseField
	private String fileUrl;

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

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

}
