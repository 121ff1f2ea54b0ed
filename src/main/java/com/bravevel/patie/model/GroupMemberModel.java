/*
 * Extends the GroupMember database record with display fields (avatar, name and a separate
 * remarkName) and three flags, isAddButton, isDeleteButton and isSelected, which all start false.
 * The copy constructor lifts a stored GroupMember into this type but leaves the display fields and
 * flags at their defaults.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.sqlite.dto.GroupMember;

public class GroupMemberModel extends GroupMember {
	
	public GroupMemberModel() {}
	
	/**
	 * Copies five fields through GroupMember's getters. The member's remark_name goes to the
	 * inherited field, not to remarkName below, which stays null.
	 */
	public GroupMemberModel(GroupMember member) {
		super();
		this.setGroupid(member.getGroupid());
		this.setId(member.getId());
		this.setRemark_name(member.getRemark_name());
		this.setTableVer(member.getTableVer());
		this.setUserId(member.getUserId());
	}
	
	/**
	 * These display fields are filled only through their setters, never from the GroupMember
	 * passed to the constructor.
	 */
	private String avatar = null;
	private String name   = null;
	private String remarkName = null;
	
	/**
	 * A flag's getter and setter both use the flag's own name with "is" dropped, for example
	 * isAddButton() and setAddButton(boolean).
	 */
	private boolean isAddButton = false;

	private boolean isDeleteButton = false;
	
	private boolean isSelected = false;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	
	public boolean isAddButton() {
		return isAddButton;
	}

	public void setAddButton(boolean isAddButton) {
		this.isAddButton = isAddButton;
	}

	public boolean isDeleteButton() {
		return isDeleteButton;
	}

	public void setDeleteButton(boolean isDeleteButton) {
		this.isDeleteButton = isDeleteButton;
	}

	

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	

	
	
}
