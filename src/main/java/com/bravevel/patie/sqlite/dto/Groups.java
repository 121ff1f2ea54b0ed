/*
 * ORMLite maps each Groups instance to one row of the Groups table, with one column per annotated
 * field, named after that field. The getters and setters only copy values in and out of the
 * fields, and reading or writing rows goes through a DAO built for the class. The database assigns
 * the id when a row is inserted. The groupid column is indexed, and any number of rows may share a
 * group id.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 群组
 */
@DatabaseTable(tableName = "Groups")
public class Groups {

	/**
	 * The database generates this id on insert, and ORMLite writes it back into the object on
	 * create. A new instance holds 0 until then, and ORMLite updates and deletes locate the row by
	 * this value.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * The schema declares this column NOT NULL with a default of 1. A freshly built Java object
	 * still holds 0 here until setTableVer is called.
	 */
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	/**
	 * The index speeds up lookups by group id but does not enforce uniqueness, so duplicates are
	 * possible.
	 */
	@DatabaseField(index = true)
	private String groupid;

	@DatabaseField
	private String name;

	@DatabaseField
	private String pinyin;

	@DatabaseField
	private String type;

	@DatabaseField
	private String signature;

	@DatabaseField
	private String descrition;

	@DatabaseField
	private String createtime;

	@DatabaseField
	private String creator;

	/**
	 * membercount, mute and showNickname are plain int columns that start at 0 on a new instance.
	 * Their meanings are not defined in this class.
	 */
	@DatabaseField
	private int membercount;

	@DatabaseField
	private String profilephoto;

	@DatabaseField
	private String admin;

	@DatabaseField
	private int mute;

	@DatabaseField
	private String background;

	@DatabaseField
	private int showNickname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableVer() {
		return TableVer;
	}

	/**
	 * The parameter differs from the field TableVer only in case, so the assignment needs no
	 * "this.".
	 */
	public void setTableVer(int tableVer) {
		TableVer = tableVer;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDescrition() {
		return descrition;
	}

	public void setDescrition(String descrition) {
		this.descrition = descrition;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getMembercount() {
		return membercount;
	}

	public void setMembercount(int membercount) {
		this.membercount = membercount;
	}

	public String getProfilephoto() {
		return profilephoto;
	}

	public void setProfilephoto(String profilephoto) {
		this.profilephoto = profilephoto;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getShowNickname() {
		return showNickname;
	}

	public void setShowNickname(int showNickname) {
		this.showNickname = showNickname;
	}

}
