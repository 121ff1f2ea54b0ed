/*
 * Maps one row of the PersonParam table for ORMLite, holding one user's notification settings,
 * found through the indexed userId column. mute, sound and vibration are int switches and position
 * picks where reminders show, with codes given on each field. Every setting defaults to 0 in the
 * table, which by the field comments means a fresh row has notifications off, no sound and no
 * vibration.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 个人设置
 */
@DatabaseTable(tableName = "PersonParam")
public class PersonParam {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	//个人id
	@DatabaseField(canBeNull = false,index = true)
	private String userId;
	
	//是否接收信息提醒  0：关闭通知；1：开启信息提醒
	@DatabaseField(defaultValue = "0")
	private int mute;
	
	//接收消息时是否有声音 : 1有，0无 C
	@DatabaseField(defaultValue = "0")
	private int sound;
	
	//接收消息时是否有震动 0 无 1 有 C
	@DatabaseField(defaultValue = "0")
	private int vibration;
	
	//保存提醒的位置: S
	//0朋友圈动态页提醒 1白板动态页提醒，消息页（inbox）不提醒
	@DatabaseField(defaultValue = "0")
	private int position;
	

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Here 0 means notifications off, the reverse of Contacts.mute, where 0 means reminders on.
	 */
	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getVibration() {
		return vibration;
	}

	public void setVibration(int vibration) {
		this.vibration = vibration;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
}
