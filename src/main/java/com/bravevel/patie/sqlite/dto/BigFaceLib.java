/*
 * Maps one row of the BigFaceLib table for ORMLite: a big face library with its description,
 * download address, library id and an in-use flag. BigFaceItem rows point at a library through the
 * same facelib_id string. activited is a String rather than an int, so an in-use check has to
 * compare it with "1" as text, and null or any other value counts as not in use.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 大表情的主表
 */
@DatabaseTable(tableName = "BigFaceLib")
public class BigFaceLib {
	
	/**
	 * Assigned by the database on insert and written back by ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	//表情包描述
	@DatabaseField
	private String facelib_desc;
	
	//表情包下载地址
	@DatabaseField(canBeNull = false)
	private String facelib_url;
	
	//表情包id
	@DatabaseField(canBeNull = false)
	private String facelib_id;
	
	//是否正在使用“1"是，其他不是
	@DatabaseField
	private String activited;
	
	
	
	
	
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
	public String getFacelib_desc() {
		return facelib_desc;
	}
	public void setFacelib_desc(String facelib_desc) {
		this.facelib_desc = facelib_desc;
	}
	public String getFacelib_url() {
		return facelib_url;
	}
	public void setFacelib_url(String facelib_url) {
		this.facelib_url = facelib_url;
	}
	public String getFacelib_id() {
		return facelib_id;
	}
	public void setFacelib_id(String facelib_id) {
		this.facelib_id = facelib_id;
	}
	public String getActivited() {
		return activited;
	}
	public void setActivited(String activited) {
		this.activited = activited;
	}
	
	
	
	
}
