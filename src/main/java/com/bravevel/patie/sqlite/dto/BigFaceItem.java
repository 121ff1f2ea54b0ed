/*
 * Maps one row of the BigFaceItem table for ORMLite: a single big face with its description, id,
 * image address and owning library id. The link to a BigFaceLib row is only a matching facelib_id
 * string, with no foreign key declared, so the two are joined by comparing text. face_id and
 * face_url are NOT NULL columns, so both must be set before an insert.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 大表情的明细表
 */
@DatabaseTable(tableName = "BigFaceItem")
public class BigFaceItem {
	
	/**
	 * Assigned by the database on insert and written back into the object by ORMLite after create.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	//表情描述
	@DatabaseField
	private String face_desc;
	
	//大表情编号
	@DatabaseField(canBeNull = false)
	private String face_id;
	
	//大表情地址
	@DatabaseField(canBeNull = false)
	private String face_url;
	
	//表情包id
	@DatabaseField
	private String facelib_id;
	
	
	
	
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
	public String getFace_desc() {
		return face_desc;
	}
	public void setFace_desc(String face_desc) {
		this.face_desc = face_desc;
	}
	public String getFace_id() {
		return face_id;
	}
	public void setFace_id(String face_id) {
		this.face_id = face_id;
	}
	public String getFace_url() {
		return face_url;
	}
	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}
	public String getFacelib_id() {
		return facelib_id;
	}
	public void setFacelib_id(String facelib_id) {
		this.facelib_id = facelib_id;
	}
	
	
	
	
}
