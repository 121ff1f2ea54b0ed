/*
 * Maps one row of the PostInfo table for ORMLite: a cached post stored as its numeric postid, its
 * JSON text and a timestamp. postid is indexed for lookup but not unique, so storing the same post
 * twice yields two rows. The JSON is kept as a raw String and is not parsed here.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 朋友圈主表
 */
@DatabaseTable(tableName = "PostInfo")
public class PostInfo {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	//postid
	@DatabaseField(canBeNull = false,index = true)
	private long postid;
	
	//post json
	@DatabaseField
	private String postInfo;
	
	//timestamp
	@DatabaseField(defaultValue = "0")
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

	public long getPostid() {
		return postid;
	}

	public void setPostid(long postid) {
		this.postid = postid;
	}

	public String getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(String postInfo) {
		this.postInfo = postInfo;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	
}
