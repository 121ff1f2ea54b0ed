/*
 * Maps one row of the SyncKey table for ORMLite: a sync key string stored per jid and per type,
 * where 0 is the only type value given a meaning on the field. jid is indexed for lookup, and
 * finding the key for a given jid and type means filtering on both columns.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通用的SyncKey表
 */
@DatabaseTable(tableName = "SyncKey")
public class SyncKey {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;
	
	//0 代表朋友圈
	@DatabaseField
	private int type;

	//对应sync key
	@DatabaseField
	private String synckey;
	
	//对应jid
	@DatabaseField(index = true)
	private String jid;
	
	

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String snyckey) {
		this.synckey = snyckey;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

}
