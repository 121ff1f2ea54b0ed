/*
 * ORMLite row that ties a user id to a group id, with an optional remark name for that member. The
 * accessors read and write the columns unchanged.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 群成员
 */
@DatabaseTable(tableName = "GroupMember")
public class GroupMember {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	/**
	 * groupid is indexed, which speeds queries by group. Neither it nor the pair with userId is
	 * unique, so adding the same member twice stores two rows.
	 */
	@DatabaseField(index = true)
	private String groupid;

	@DatabaseField
	private String userId;

	/**
	 * remark_name is null when no remark was set.
	 */
	@DatabaseField
	private String remark_name;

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

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

}
